package world.rive.ui;

import android.os.Bundle;

import world.rive.R;
import world.rive.ui.fragments.NewPostFragment;

/**
 * Hosts {@link NewPostFragment}, opened from the main screen by UIUtil.goToNewPost. The results
 * and permissions the fragment asks for are delivered to it directly.
 */
public class NewPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.new_post_container, NewPostFragment.newInstance())
                    .commit();
        }
    }
}
