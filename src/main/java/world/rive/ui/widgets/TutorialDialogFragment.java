/*
 * Shows a two-step tutorial as a full-screen, transparent dialog and announces the user's exit
 * through broadcasts. newInstance stores the height of the step panel, and onCreate reads it back.
 * onCreateView binds the views, sizes the panel and calls nextStep once to show step one. A later
 * nextStep call, from the next button or a container tap, shows step two: it hides the next
 * button, starts the pulsing favorite button and sets mIsTutorialEnd. From then on a container
 * tap, a key press or the favorite button ends the tutorial through completeTutorial.
 */
package world.rive.ui.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;

public class TutorialDialogFragment extends DialogFragment {

    public static final String TAG = TutorialDialogFragment.class.getSimpleName();

    /**
     * These are the step numbers nextStep handles; mCurrentStep starts at the first, and any value
     * past the second makes nextStep dismiss the dialog.
     */
    public static final int TUTORIAL_FIRST_STEP = 1;
    public static final int TUTORIAL_SECOND_STEP = 2;

    @Bind(R.id.tutorial_step)
    LinearLayout mStep;

    @Bind(R.id.step_caret_up)
    TextView mCaretUp;

    @Bind(R.id.tutorial_step_next_button)
    Button mNextButton;

    @Bind(R.id.tutorial_step_message)
    TextView mStepMessage;

    @Bind(R.id.favorite_fab)
    FloatingActionButton mFavoriteFAB;

    @Bind(R.id.container)
    LinearLayout mContainer;

    private int mHeight;

    private View mView;

    /**
     * Set only when step two is shown; it switches container taps and key presses from advancing
     * or being swallowed to finishing the tutorial.
     */
    private boolean mIsTutorialEnd = false;
    private int mCurrentStep = TUTORIAL_FIRST_STEP;

    public static TutorialDialogFragment newInstance(int height) {
        TutorialDialogFragment frag = new TutorialDialogFragment();
        Bundle args = new Bundle();
        args.putInt("extra_dialog_height", height);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, so create instances through newInstance; a missing key reads
        // as 0.
        mHeight = getArguments().getInt("extra_dialog_height");
        Logger.d(TAG, "onCreate: dialog height " + mHeight);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TutorialDialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_tutorial_steps, container, true);
        ButterKnife.bind(this, mView);

        RvFontUtil.markAsIconContainer(mCaretUp, RiveApplication.mFontAwesomeTypeFace);

        // Returning true consumes the long press, so releasing after it does not also fire the
        // click that would advance the step.
        mNextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The transparent background, together with the zero dim amount set in onActivityCreated,
        // leaves the screen underneath visible around the panel.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The panel spans the full width at the height passed to newInstance; for example, 400
        // gives a panel 400 pixels high.
        mStep.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));

        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsTutorialEnd) {
                    nextStep();
                } else {
                    completeTutorial();
                }
            }
        });

        // Shows step one and leaves mCurrentStep at 2, so the next advance shows step two.
        nextStep();

        mStep.setClickable(false);
        // Setting a listener makes the view clickable again after the line above, so taps on the
        // panel are consumed there and do nothing.
        mStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return mView;
    }

    @OnClick(R.id.tutorial_step_next_button)
    public void onNextButtonClicked(View view) {
        nextStep();
    }

    @OnClick(R.id.favorite_fab)
    public void onFavoriteFABButtonClicked(View view) {
        getContext().sendBroadcast(new Intent("open_favorites_maps"));
        completeTutorial();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setDimAmount(0);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Before the last step every key, back included, is consumed so the overlay cannot
                // be closed early. Afterwards any key ends the tutorial and is still passed on by
                // returning false.
                if (!mIsTutorialEnd) {
                    return true;
                }

                completeTutorial();
                return false;
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Shows the step numbered mCurrentStep, then increments it whichever case ran. At 1 it shows
     * the first message with the caret and next button and leaves 2. At 2 it shows the centered
     * second message and the favorite button, marks the tutorial complete in the session and
     * leaves 3. At 3 or more it dismisses.
     */
    public void nextStep() {
        RvTrackingManagerSingleton tracker = RvTrackingManagerSingleton.getInstance(getContext());
        Logger.d(TAG, "nextStep: " + mCurrentStep);
        switch (mCurrentStep) {
            case TUTORIAL_FIRST_STEP:
                mStepMessage.setText(getContext().getString(R.string.TUTO_LAYER_1));
                mCaretUp.setVisibility(View.VISIBLE);
                mNextButton.setVisibility(View.VISIBLE);
                tracker.trackScreen("TUTO_STEP1");
                break;
            case TUTORIAL_SECOND_STEP:
                mCaretUp.setVisibility(View.GONE);
                mNextButton.setVisibility(View.GONE);
                mIsTutorialEnd = true;
                // Height 0 with weight 1 lets the message take the free space of its parent, and
                // centering puts the text in the middle of it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
                layoutParams.gravity = Gravity.CENTER;
                mStepMessage.setLayoutParams(layoutParams);
                mStepMessage.setGravity(Gravity.CENTER);
                mStepMessage.setText(getContext().getString(R.string.TUTO_LAYER_2));
                mFavoriteFAB.setVisibility(View.VISIBLE);
                SessionUtil.setIsTutorialComplete(getContext(), true);
                tracker.trackScreen("TUTO_STEP2");
                initializeAnimation();
                break;
            default:
                dismiss();
                Logger.d(TAG, "nextStep: Step not found");
                break;
        }
        mCurrentStep++;
    }

    /**
     * Makes the favorite button pulse without end: each animation's end listener starts the other,
     * so zoom in and zoom out keep alternating.
     */
    private void initializeAnimation() {
        final Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        final Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);

        scaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFavoriteFAB.startAnimation(scaleOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        scaleOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFavoriteFAB.startAnimation(scaleIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mFavoriteFAB.startAnimation(scaleIn);
    }

    /**
     * Broadcasts that the tutorial finished, then dismisses. Every exit except the default step
     * case goes through here.
     */
    public void completeTutorial() {
        getContext().sendBroadcast(new Intent("action_tutorial_finished"));
        dismiss();
    }

}
