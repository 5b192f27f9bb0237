/*
 * Stand-in for the app's sign-in service, which can't be had here: it signs a typed name in,
 * with an avatar that the backend replacement serves, and closes.
 */
package signin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrimex.app.manager.AppSettings;
import com.zalrimex.app.manager.UserManager;
import com.wta.NewCloudApp.jiuwei208517.R;

public class SignInActivity extends AppCompatActivity {
    public EditText name;
    public Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = new EditText(this);
        name.setHint(R.string.str_nickname);
        signIn = new Button(this);
        signIn.setText(R.string.str_sign_in);
        signIn.setOnClickListener(v -> {
            if (name.length() > 0) {
                UserManager.getInstance().signIn(name.getText().toString(), AppSettings.getInstance().getBaseUrl() + "img/avatar.png");
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
    }
}
