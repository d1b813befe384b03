package world.rive.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.adapters.CardsAdapter;
import world.rive.interfaces.CardListViewInterface;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvPostMini;
import world.rive.ui.widgets.cards.NotificationFollowCardView;
import world.rive.ui.widgets.cards.RVCardView;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

/**
 * CardRecyclerViewAbstract es una vista personalizada, extiende de RecyclerView para darle al RecyclerView un método personalizado para inicialización,
 * en esta vista se agregan las tarjetas de datos. Esta vista es parametrizable desde el XML (modo de despliegue, columnas y
 * visibilidad de la posición) y usa el adaptador CardsAdapter para organizar las tarjetas en el RecyclerView.
 */
public abstract class CardRecyclerViewAbstract extends RecyclerView
        implements CardsAdapter.CardsListListener, RVCardView.RvCardListener, CardListViewInterface,
        NotificationFollowCardView.FollowCardListener {
    /**
     * Fraction of the item count the last visible position must reach before the next page is
     * requested; with 20 items, position 15 or beyond triggers it.
     */
    public static final double NEXT_RATIO_THRESHOLD = 0.75;
    /**
     * Delay in milliseconds before the next page fetch runs, so a burst of scroll events collapses
     * into one request.
     */
    public static final int DELAY_NEXT_DATA_REQUEST = 200;
    private static final String TAG = CardRecyclerViewAbstract.class.getSimpleName();
    protected Context mContext;
    protected CardsAdapter mAdapter;
    protected WeakReference<DataUpdateListener> mDataListener;
    private Handler mHandler;
    /**
     * Cleared by both fetch callbacks, so a failed page does not block later requests.
     */
    private boolean mIsLoading = false; //true while a next page request is pending

    private int mDisplayMode;
    private boolean mIsPositionVisibile;
    private int mColumnCount;

    public CardRecyclerViewAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs from the super constructor chain of this class, so subclass fields initialised at
        // declaration are not yet set when an override of init runs.
        init(context, attrs);
    }

    /**
     * Método de inicialización de la vista, se definen el modo de despligue y los columnas que que debe usar
     * ese modo de despliegue para mostrar las tarjetas.
     *
     * @param context
     * @param attrs   atributos provenientes del XML
     */
    @CallSuper
    protected void init(Context context, AttributeSet attrs) {
        Logger.d(TAG, "init: ");
        mContext = context;
        mDisplayMode = UIUtil.getDisplayMode(context, attrs);
        mColumnCount = UIUtil.getColumnCount(context, attrs);
        mIsPositionVisibile = UIUtil.isPositionVisibile(context, attrs);
        // The column count must be read before this call, because the default layout manager uses
        // it as its span count.
        setLayoutManager(createLayoutManager());
        // Created on the constructing thread, so delayed requests run on that thread's looper.
        mHandler = new Handler();
    }

    /**
     * crea el layout manager usado por la lista.
     */
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Define el listener de actualización de datos, guardado como referencia débil.
     *
     * @param dataListener
     */
    public void setDataListener(DataUpdateListener dataListener) {
        // Held weakly so this view does not keep the listener alive; callbacks are silently
        // dropped once it is collected.
        mDataListener = new WeakReference<>(dataListener);
    }

    /**
     * agrega los datos al adaptador, creándolo si aún no existe.
     *
     * @param dataList lista de datos para agregar a la vista.
     */
    protected synchronized void fillList(List<RvInternalDataInterface> dataList) {
        Logger.v(TAG, "fillList() called with: dataList = [" + dataList + "]");
        // The adapter is created lazily on the first page, so the list has no adapter until data
        // arrives or resetDisplay is called.
        if (mAdapter == null) {
            resetAdapter();
        }
        mAdapter.add(dataList);
    }

    /**
     * Si se ejecuta este método se dice el repositorio entrega una lista de información bajo demanda.
     *
     * @param list
     */
    @CallSuper
    @Override
    public void onFetchDataListSuccess(List<RvInternalDataInterface> list) {
        Logger.v(TAG, "onFetchDataListSuccess() called with: list = [" + list + "]");
        // Cleared before filling so a scroll caused by the new items can already request the
        // following page.
        mIsLoading = false;
        fillList(list);
        if (mDataListener != null) {
            DataUpdateListener dataUpdateListener = mDataListener.get();
            if (dataUpdateListener != null) dataUpdateListener.onDataUpdated();
        }
    }

    @CallSuper
    @Override
    public void onFetchDataListFailed(RVError.SimpleError simpleError) {
        Logger.d(TAG, "onFetchDataListFailed " + simpleError.toString());
        // Clearing the flag on failure lets the next downward scroll retry the page.
        mIsLoading = false;
        if (mDataListener != null) {
            DataUpdateListener dataUpdateListener = mDataListener.get();
            if (dataUpdateListener != null) dataUpdateListener.onDataFailedToUpdate();
        }
    }

    /**
     * este metodo resetea la lista.
     */
    @Override
    public void resetDisplay() {
        Logger.d(TAG, "resetDisplay: ");
        resetAdapter();
    }

    /**
     * Crea el adaptador con el modo de despliegue configurado si aún no existe;
     * si ya existe, vacía su contenido.
     */
    private void resetAdapter() {
        // On first use this builds and attaches the adapter; later calls only empty it, keeping
        // the same adapter instance and its settings.
        if (mAdapter == null) {
            Logger.d(TAG, "resetAdapter: adapter null");
            mAdapter = new CardsAdapter(mContext, new ArrayList<RvInternalDataInterface>(), mDisplayMode, this, this, this);
            mAdapter.setPositionVisible(mIsPositionVisibile);
            setAdapter(mAdapter);
        } else {
            Logger.d(TAG, "resetAdapter: not null");
            final int count = mAdapter.getItemCount();
            // Clearing is skipped for an empty adapter, so no change notification is made when
            // there is nothing to remove.
            if (count > 0) {
                mAdapter.clear();
            }
        }
    }

    @Override
    public void notifyNextLoading() {
        if (mDataListener != null) {
            DataUpdateListener dataUpdateListener = mDataListener.get();
            if (dataUpdateListener != null) dataUpdateListener.onNextDataLoading();
        }
    }

    //region Lifecycle
    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        Logger.v(TAG, "onAttachedToWindow: ");
        super.onAttachedToWindow();
        // Presenter lifetime follows window attachment; a view detached and reattached starts it
        // again.
        startPresenter();
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        Logger.v(TAG, "onDetachedFromWindow: ");
        super.onDetachedFromWindow();
        stopPresenter();
    }

    abstract void startPresenter();
    abstract void stopPresenter();
    //endregion

    //region Interaction
    /**
     * Se actualiza la vista con la información proveniente del repositorio, esta información debe ser proveniente de una petición bajo demanda.
     *
     * @param dataId
     * @param rvInternalPost
     */
    @Override
    public void onRvPostUpdated(@NonNull final String dataId, final RVInternalPost rvInternalPost) {
        // The update is dropped when the context is not an Activity, since there is then no UI
        // thread to post to here.
        if (mContext instanceof Activity) {
            Activity activity = ((Activity) mContext);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Assumes the adapter already exists; an update before the first page would
                    // find it null.
                    mAdapter.updateData(dataId, rvInternalPost);
                }
            });
        }
    }

    //region RvCardListener
    @Override
    public void onCreateLikeFailure(RVError.SimpleError error) {
        Toast.makeText(getContext(), R.string.error_like_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteLikeFailure(RVError.SimpleError error) {
        Toast.makeText(getContext(), R.string.error_dislike_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPresenterReady() {
        Logger.v(TAG, "onPresenterReady() called with: ");
    }

    @Override
    public void onGoToNewComment(String dataId) {
        Logger.v(TAG, "onGoToNewComment() called with: dataId = [" + dataId + "]");
    }

    @Override
    public void onGoToProfile(String author_id) {
        Logger.v(TAG, "onGoToProfile() called with: author_id = [" + author_id + "]");
    }

    @Override
    public void onShowLocalisation(RvPostMini rvPostMini) {
        Logger.v(TAG, "onShowLocalisation() called with: rvPostMini = [" + rvPostMini + "]");
    }
    //endregion

    @Override
    public void notifyNewDataLoading() {
        if (mDataListener != null) {
            DataUpdateListener dataUpdateListener = mDataListener.get();
            if (dataUpdateListener != null) dataUpdateListener.onNewDataLoading();
        }
    }

    @Override
    public void onUserProfileRequested(String dataId) {
        Logger.v(TAG, "onUserProfileRequested() called with: dataId = [" + dataId + "]");
    }

    @Override
    public void onLikeToggleRequested(String dataId) {
        Logger.v(TAG, "onLikeToggleRequested() called with: dataId = [" + dataId + "]");
    }

    @Override
    public void onNewCommentRequested(String dataId) {
        Logger.v(TAG, "onNewCommentRequested() called with: dataId = [" + dataId + "]");
    }

    @Override
    public void onLocalisationRequested(String dataId) {
        Logger.v(TAG, "onLocalisationRequested() called with: dataId = [" + dataId + "]");
    }

    @Override
    public void onReportRequested(String dataId, String username, String memberId) {
        Logger.v(TAG, "onReportRequested() called with: dataId = [" + dataId + "]");
    }

    @Override
    public void onMoreCommentsRequested(String mataId) {
        Logger.v(TAG, "onMoreCommentsRequested() called with: mataId = [" + mataId + "]");
    }

    @Override
    public void onGoToActionDetail(String postId) {
        Logger.v(TAG, "onGoToActionDetail() called with: postId = [" + postId + "]");
    }

    @Override
    public void onImageClick(String postId, String mediaUrl) {
    }

    @Override
    public void onCardClick(String postId) {
        // Display mode 0 ignores card taps; every other mode opens the full post.
        if (mDisplayMode != UIConstants.RIVE_DISPLAY_MODE_FULL) {
            onGoToFullPost(postId);
        }
    }
    //endregion

    //region Scroll
    /**
     * Se ejecuta cuando se esta en una action de scroll en el RecyclerView; al bajar y alcanzar el umbral
     * NEXT_RATIO_THRESHOLD de la lista llama el metodo de Request next page
     *
     * @param dx valor del desplazamiento horizontal en pixeles
     * @param dy valor del desplazamiento vertical en pixeles
     */
    @CallSuper
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        //only scrolling down requests next page data
        //detect when user is in ratio of NEXT_RATIO_THRESHOLD to scroll down to do NEXT PAGE request
        if (dy > 0) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
                // This branch has no mIsLoading check here, but requestNextData still ignores
                // calls while a request is pending.
                if (llManager.findLastVisibleItemPosition() >= llManager.getItemCount() * NEXT_RATIO_THRESHOLD) {
                    Logger.d(TAG, "onScrolled: LinearLayoutManager detect next data");
                    requestNextData();
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // One entry per span; the last visible item differs by column, so the maximum
                // across spans is taken.
                int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);

                int itemCount = staggeredGridLayoutManager.getItemCount();
                int tempMax = lastVisibleItemPositions[0];
                if (lastVisibleItemPositions.length > 1) {
                    for (int i = 1; i < lastVisibleItemPositions.length; i++) {
                        tempMax = Math.max(tempMax, lastVisibleItemPositions[i]);
                    }
                }
                // With itemCount 0 the threshold is 0, so any downward scroll on an empty grid
                // requests data.
                if (!mIsLoading && tempMax >= itemCount * NEXT_RATIO_THRESHOLD) {
                    //next page ready to load when reach NEXT_RATIO_THRESHOLD
                    Logger.v(TAG, "requestNextData: " + tempMax + " / " + itemCount);
                    requestNextData();
                }
            }
        }
    }

    protected void requestNextData() {
        if (!mIsLoading) {
            // Set before posting so further scroll events do nothing until a fetch callback clears
            // it.
            mIsLoading = true;
            // Drops any earlier delayed request still queued on this handler before posting the
            // new one.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.v(TAG, "run: request next data ");
                    fetchNextData();
                }
            }, DELAY_NEXT_DATA_REQUEST);
        }
    }
    //endregion

    public int getCount() {
        // Returns 0 before the adapter has been created.
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }

    //region abstract
    public abstract void fetchNewData();

    protected abstract void fetchNextData();

    @Override
    public abstract void refresh();

    @Override
    public abstract void onHashtagClick(String hashtag);

    @Override
    public abstract void onFollowProfileClick(Profile profile);
    //endregion

    public interface DataUpdateListener {
        void onDataUpdated();

        void onDataFailedToUpdate();

        void onNewDataLoading();

        void onNextDataLoading();
    }
}
