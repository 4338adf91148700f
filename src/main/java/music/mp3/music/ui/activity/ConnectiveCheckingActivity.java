package music.mp3.music.ui.activity;

/**
 * Only the type of MP3ListenActivity's unused conncheck field; nothing calls it.
 */
public class ConnectiveCheckingActivity {
}
