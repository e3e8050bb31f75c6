/*
 * Renderer that reads timed samples from its stream and calls a FrameListener for each sample at
 * or after the last reset position whose payload is 16 bytes. The listener arrives through
 * handleMessage, and onDisabled and onPositionReset tell it to reset.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class FrameRenderer extends BaseRenderer {
	public FrameListener frameListener;
	public final DecoderInputBuffer inputBuffer = new DecoderInputBuffer(1);
	public long lastSampleTime;
	public final ParsableByteArray scratch = new ParsableByteArray();

	public FrameRenderer() {
		super(6);
	}

	@Override
	public final void handleMessage(int messageType, Object payload) {
		// Only message type 8 is handled; other types are ignored.
		if (messageType == 8) {
			frameListener = (FrameListener) payload;
		}
	}

	@Override
	public final void onDisabled() {
		FrameListener frameListener = this.frameListener;
		if (frameListener != null) {
			frameListener.onReset();
		}
	}

	@Override
	public final void onPositionReset(long positionUs, boolean joining) {
		// Long.MIN_VALUE lets the read-ahead loop in render run again from the new position.
		lastSampleTime = Long.MIN_VALUE;
		FrameListener frameListener = this.frameListener;
		if (frameListener != null) {
			frameListener.onReset();
		}
	}

	@Override
	public final void render(long startPositionUs, long elapsedRealtimeUs) {
		// Reads ahead until the stream ends or the last sample read is 100000 or more past
		// startPositionUs; with startPositionUs 2000000 it stops once a sample at 2100000 is read.
		while (!hasReadStreamToEnd() && lastSampleTime < 100000 + startPositionUs) {
			DecoderInputBuffer inputBuffer = this.inputBuffer;
			inputBuffer.clear();
			FormatHolder formatHolder = this.formatHolder;
			formatHolder.clear();
			// Any result other than -4, or a buffer with flag 4 set, ends this call.
			if (readSource(formatHolder, inputBuffer, 0) != -4) {
				break;
			}
			if (inputBuffer.getFlag(4)) {
				break;
			}
			boolean isDecodeOnly = true;
			if (inputBuffer.timeUs >= this.lastResetPositionUs) {
				isDecodeOnly = false;
			}
			// Samples before lastResetPositionUs still advance lastSampleTime but reach no
			// listener.
			lastSampleTime = inputBuffer.timeUs;
			if (frameListener == null || isDecodeOnly) {
				continue;
			}
			inputBuffer.flip();
			ByteBuffer data = inputBuffer.data;
			int value = SystemInfo.sdkInt;
			// A sample holds a 4-byte header followed by three floats.
			float[] rotationDegrees;
			if (data.remaining() != 16) {
				rotationDegrees = null;
			} else {
				byte[] array = data.array();
				int limit = data.limit();
				ParsableByteArray scratch = this.scratch;
				scratch.reset(array, limit);
				// Skips the 4-byte header, counting from the buffer's array offset.
				scratch.setPosition(data.arrayOffset() + 4);
				rotationDegrees = new float[3];
				for (int i = 0; i < 3; i++) {
					rotationDegrees[i] = Float.intBitsToFloat(scratch.readInt());
				}
			}
			if (rotationDegrees == null) {
				continue;
			}
			frameListener.onFrame();
		}
	}
}
