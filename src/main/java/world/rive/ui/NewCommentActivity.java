package world.rive.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import world.rive.R;
import world.rive.ui.fragments.NewCommentFragment;
import world.rive.utils.Logger;

/**
 * Hosts {@link NewCommentFragment} for the post named by the "post_id" extra. The fragment sets
 * this activity's result and finishes it.
 */
public class NewCommentActivity extends BaseActivity {

    private static final String TAG = NewCommentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comment);

        // The up button reaches the fragment as android.R.id.home, which cancels the comment.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            String postId = getIntent().getStringExtra("post_id");
            Logger.d(TAG, "onCreate: new comment on post " + postId);
            // The fragment cancels and finishes this activity when the id is missing or empty.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.new_comment_container, NewCommentFragment.newInstance(postId))
                    .commit();
        }
    }
}
