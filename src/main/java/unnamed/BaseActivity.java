package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the chord screens of the newer version: an AppCompat activity. */
public class BaseActivity extends AppCompatActivity {
}
