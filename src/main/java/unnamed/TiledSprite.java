/*
 * Textured sprite drawn with OpenGL ES 1.x that takes texture coordinates from its region's
 * buffer. It uses a hardware buffer when GlState enables vertex buffer objects and a client float
 * buffer otherwise. setTileIndex picks a cell of a TiledRegion grid and updates the buffer only
 * when the cell changes, and finalize unloads that buffer from hardware.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TiledSprite extends SpriteBase {
    public final SpriteRegion textureRegion;

    public TiledSprite(float pX, float pY, float pWidth, float pHeight, SpriteRegion pTextureRegion) {
        super(pX, pY, pWidth, pHeight);
        this.textureRegion = pTextureRegion;
        // Premultiplied alpha: GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        if (pTextureRegion.texture.options.preMultipliedAlpha) {
            this.sourceBlendFunction = GL10.GL_ONE;
            this.destinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;
        }
    }

    @Override
    public final void onInitDraw(GL10 gl) {
        super.onInitDraw(gl);
        GlState.enableTextures(gl);
        // GlState caches the client state so GL_TEXTURE_COORD_ARRAY is enabled only once.
        if (!GlState.texCoordArrayEnabled) {
            GlState.texCoordArrayEnabled = true;
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    public void setTileIndex(int tileIndex) {
        // The cast is unconditional, so this must only be called when textureRegion is a
        // TiledRegion.
        TiledRegion tiledRegion = (TiledRegion) this.textureRegion;
        int tileCount = tiledRegion.tileCount;
        // Indices at or beyond tileCount are ignored. With 4 columns, index 6 selects column 6 % 4
        // = 2 and row 6 / 4 = 1.
        if (tileIndex < tileCount) {
            int tileColumns = tiledRegion.tileColumns;
            int column = tileIndex % tileColumns;
            int row = tileIndex / tileColumns;
            // An unchanged cell skips the buffer update() call.
            if (column != tiledRegion.currentColumn || row != tiledRegion.currentRow) {
                tiledRegion.currentColumn = column;
                tiledRegion.currentRow = row;
                tiledRegion.buffer.update();
            }
        }
    }

    @Override
    public final void finalize() {
        super.finalize();
        TextureBuffer buffer = this.textureRegion.buffer;
        if (buffer.loadedToHardware) {
            buffer.unloadFromHardware();
        }
    }

    @Override
    public final void doDraw(GL10 gl, ViewCamera camera) {
        SpriteRegion region = this.textureRegion;
        TextureBuffer buffer = region.buffer;
        // The texture is bound and the coordinate pointer set before super.doDraw, which runs
        // last.
        region.texture.bind(gl);
        if (GlState.useVertexBufferObjects) {
            GL11 gl11 = (GL11) gl;
            buffer.selectOnHardware(gl11);
            // Two GL_FLOAT coordinates per vertex, read from offset 0 of the bound buffer.
            gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
        } else {
            FloatBufferHolder floatBuffer = buffer.floatBuffer;
            // GlState remembers the last float buffer given as the pointer, so repeated draws from
            // the same buffer skip glTexCoordPointer.
            if (GlState.currentTextureBuffer != floatBuffer) {
                GlState.currentTextureBuffer = floatBuffer;
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, floatBuffer.buffer);
            }
        }
        super.doDraw(gl, camera);
    }
}
