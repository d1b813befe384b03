/*
 * Shows a single post, named by the "postID" extra, in a PostDialogFragment added to the content
 * container; only the VIEW and show_post actions are accepted.
 */
package world.rive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.ui.fragments.PostDialogFragment;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;

// Shows a single post
public class PostActivity extends BaseActivity {

    private static final String TAG = PostActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post);

        String postId = null;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        String action = intent.getAction();

        // A null action is mapped to "", because a switch on a null String throws
        // NullPointerException.
        switch (action != null ? action : "") {
            case android.content.Intent.ACTION_VIEW:
            case "world.rive.action.show_post":
                postId = intent.getStringExtra("postID");
                break;
            default:
                Logger.e(TAG, "onCreate: unexpected action " + action);
                // finish does not return, so the title is still set; postId stays null, so no
                // fragment is added.
                finish();
        }

        this.setTitle(RvFontUtil
                .convertToCustomFontSpannableString(getString(R.string.app_name),
                        RiveApplication.mPatuaOneTypeFace));

        // With a missing or empty id the started transaction is never committed, and the screen
        // stays empty.
        if ((postId != null) && !postId.isEmpty()) {
            PostDialogFragment newFragment = PostDialogFragment.newInstance(postId);
            ft.add(R.id.content, newFragment);
            ft.commit();
        }
    }
}
