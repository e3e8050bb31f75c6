/*
 * Delivers one kind of player event, chosen by the eventType byte at construction, to a listener
 * using values from the stored PlayerSnapshot. invoke casts the listener to PlayerListener and
 * calls the callbacks that match the type, passing the snapshot fields that each callback needs.
 */
package unnamed;

public final class PlayerEventInvoker implements EventInvoker {
  public final byte eventType;
  public final PlayerSnapshot state;

  @Override
  public final void invoke(Object listener) {
    // Types 0 to 8 pick specific callbacks. Any other value, including negative bytes, falls to
    // the default and reports the tracks of the snapshot's trackSelection.
    switch (this.eventType) {
      case 0: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        // Type 0 fires both loading callbacks with the same isLoading value.
        playerListener.onLoadingChanged(snapshot.isLoading);
        playerListener.onIsLoadingChanged(snapshot.isLoading);
        break;
      }
      case 1: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        playerListener.onPlayerStateChanged(snapshot.playWhenReady, snapshot.playbackState);
        break;
      }
      case 2: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        playerListener.onPlaybackStateChanged(snapshot.playbackState);
        break;
      }
      case 3: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        playerListener.onPlayWhenReadyChanged(snapshot.playWhenReady, snapshot.playWhenReadyChangeReason);
        break;
      }
      case 4: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        playerListener.onPlaybackSuppressionReasonChanged(snapshot.playbackSuppressionReason);
        break;
      }
      case 5: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        // isPlaying() is computed by the snapshot rather than read from a field.
        playerListener.onIsPlayingChanged(snapshot.isPlaying());
        break;
      }
      case 6: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        playerListener.onPlaybackParametersChanged(snapshot.playbackParameters);
        break;
      }
      case 7: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        playerListener.onPlayerErrorChanged(snapshot.playerError);
        break;
      }
      case 8: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        // Types 7 and 8 both report playerError, through onPlayerErrorChanged and onPlayerError
        // respectively.
        playerListener.onPlayerError(snapshot.playerError);
        break;
      }
      default: {
        int initToken = PlayerConstants.INIT_TOKEN;
        PlayerListener playerListener = (PlayerListener) listener;
        PlayerSnapshot snapshot = this.state;
        playerListener.onTracksChanged((TrackGroups) snapshot.trackSelection.tracks);
      }
    }
  }

  /**
   * Any listener later passed to invoke must be a PlayerListener, or the cast throws
   * ClassCastException.
   */
  public PlayerEventInvoker(PlayerSnapshot snapshot, byte eventType) {
    this.eventType = eventType;
    this.state = snapshot;
  }
}
