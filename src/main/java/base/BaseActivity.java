package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The one base of the app's activities (AlertActivity, LedActivity, FlashActivity, WakeupActivity).
 */
public class BaseActivity extends AppCompatActivity {
}
