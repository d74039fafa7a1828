/*
 * Shows the user's upcoming trips as one list. It merges active train entries from
 * TrainTimeDataManager with flights, buses, ferries and ships from OtherTimeTableDataManager,
 * sorts them with ModelSortComparator, and feeds them to TimetableAdapter; an empty-state view
 * replaces the list when nothing is stored. onCreateView runs initServices, then bindViews (header
 * banner, footer with history entry), then loadData, and onResume later rebuilds the list and
 * posts message 4 to the handler, while onPause cancels it. Adding a trip goes through a choice
 * dialog and a bind-mobile, then login, then import chain; importOrders turns order tickets into a
 * queue that showImportProgress consumes. The handler, listeners, comparator and callbacks are all
 * built with a reference to this fragment, and many fields are package-private so code in this
 * package can reach them.
 */
package com.altafen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altafen.account.LoginStateManager;
import com.altafen.config.TrainConfigManager;
import com.altafen.control.TopBannerBuilder;
import com.altafen.control.consumerservice.ConsumerServiceManager;
import com.altafen.core.ApplicationWrapper;
import com.altafen.core.BaseFragment;
import com.altafen.core.ConfigHolder;
import com.altafen.model.BaseTimeTableModel;
import com.altafen.model.GpsInfo;
import com.altafen.model.SaveTimeTableModel;
import com.altafen.model.StationSelectionModel;
import com.altafen.model.TimetableServicesModel;
import com.altafen.model.TrainTimeModel;
import com.altafen.service.FetchTimeListService;
import com.altafen.service.FetchTimetableMenuService;
import com.altafen.service.ImportTaskManager;
import com.altafen.service.OtherTimeTableDataManager;
import com.altafen.service.TrainTimeDataManager;
import com.altafen.service.UserSession;
import com.altafen.task.ImportProgressDialog;
import com.altafen.task.ModelListener;
import com.altafen.utility.DateUtils;
import com.altafen.utility.DialogChoiceListenerBase;
import com.altafen.utility.DialogFactory;
import com.altafen.utility.StationNameUtils;
import com.altafen.utility.Statistics;
import com.altafen.utility.TypeUtils;
import com.altafen.utility.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 行程单tab内容view
 *
 */
public class TimetableMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The list carries a banner header and a history footer, and updateEmptyState hides it
     * entirely when no active or history entries exist.
     */
    private ListView timeListView;
    private View addButton;
    private View menuView;
    LinearLayout headerView;
    private View footerView;
    private View footerHint;
    private View emptyHeaderHint;
    private View historyEntry;
    /**
     * Reused buffer: collectModels clears and refills this same instance, so the adapter is handed
     * the identical list object on every refresh.
     */
    private List<BaseTimeTableModel> allModels = new ArrayList<BaseTimeTableModel>();

    TimetableAdapter timeAdapter;
    TrainTimeDataManager trainTimeService;
    OtherTimeTableDataManager timetableDataService;
    ConsumerServiceManager consumerService;


    /**
     * Parent layout into which updateEmptyState adds or removes emptyView at full size.
     */
    private RelativeLayout container;
    private View emptyView;
    /**
     * Starts at 0, so the first onResume always passes the two-hour check and triggers a sync.
     */
    private long lastResumeTime;

    TimetableRefresher refresher = new TimetableRefresher(this);
    ModelListener<GpsInfo> orderListener = new OrderListener(this);

    /**
     * 列表排序
     *
     */
    private Comparator<BaseTimeTableModel> sortComparator = new ModelSortComparator(this);

    /**
     * Recreated on every showAddDialog call; the choices are handled by dialogListener.
     */
    Dialog addMethodDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new MainHandler(this);
    /**
     * False only between onPause and the next onResume; refreshTimetable uses it to decide whether
     * to schedule the next message 4.
     */
    private boolean resumed = true;
    /**
     * Lets onResume tell the first resume, which rebuilds the whole adapter, from later ones,
     * which only refresh the hint.
     */
    private boolean hasResumed = false;
    private boolean importing = false;

    /**
     * 添加方式弹框回调
     */
    private DialogChoiceListenerBase dialogListener = new DialogChoiceListener(this);

    /**
     * Queue of new trips built by importOrders; showImportProgress reads its head, and an empty
     * queue means the import is finished.
     */
    LinkedList<SaveTimeTableModel> importedModels;
    /**
     * Reset to zero at the start of each import and reported in the success toast once the queue
     * is empty.
     */
    int importedCount;
    TrainConfigManager trainConfigManager;
    boolean pending = false;

    /**
     * 列表滑动监听
     */
    AbsListView.OnScrollListener scrollListener = new TimetableScrollListener(this);

    public TimetableMainFragment() {
    }




    private String cut(String a, String b) {
        return !TextUtils.isEmpty(a) ? a : b;
    }

    /**
     * When removes is true, any queued messages with the same what are dropped first, so at most
     * one is pending. A delay of zero or less sends at once. Example: highlightTrain sends what 2
     * with a 5000 ms delay, replacing any earlier pending highlight message.
     */
    private void sendHandlerMessage(int what, Object obj, int arg1, int arg2, int delay, boolean removes) {
        if (handler != null) {
            if (removes)
                handler.removeMessages(what);
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            if (delay > 0) {
                handler.sendMessageDelayed(msg, delay);
            } else {
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * Handles request code 5. If the returned selection carries a city, stations for that city
     * code are queried while a progress text is shown; a missing extra or city does nothing.
     */
    private void handleStationSelection(Intent data) {
        if (data != null) {
            Serializable value = data.getSerializableExtra("INTENT_EXTRA_SELECTION_REPLAY");
            if (value != null) {
                StationSelectionModel selection = (StationSelectionModel) value;
                if (selection.getCity() != null) {
                    UIUtils.queryStationsByCity(getSafeContext(), selection.getCity().getCityCode(), "正在查询站点信息...", null);
                }
            }
        }
    }

    /**
     * No-op until initAdapter has created the adapter.
     */
    private void updateAdapterServices(TimetableServicesModel model) {
        if (timeAdapter != null) {
            timeAdapter.setServices(model);
            timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the entry from the train store, then rebuilds the merged list so the row and the
     * empty state update together.
     */
    private void deleteTrainTime(TrainTimeModel model) {
        if (model != null) {
            trainTimeService.remove(model);
            refreshAdapter();
        }
    }

    private void ignoreString(String str) {
        if (!TextUtils.isEmpty(str)) {

        }
    }

    /**
     * Builds the statistics payload: "count" is clickType, "day" is the day distance from today to
     * departDate, and "traintype" is the first character of trainType (for "G123" that is "G").
     * The event name depends on whether this was a delete or a click.
     */
    final void reportTrainClick(String departDate, String trainType, int clickType, boolean actionDelete) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("count", "" + clickType);
        int day = DateUtils.getDaysBetweenTodayAndDate(departDate);
        dataMap.put("day", day + "");
        if (!TextUtils.isEmpty(trainType)) {
            dataMap.put("traintype", trainType.charAt(0) + "");
        }
        if (actionDelete) {
            Statistics.track("android.train.main.delete", dataMap);
        } else {
            Statistics.track("android.train.main.click", dataMap);
        }
    }

    /**
     * Clears the highlight flag on every entry, then sets it on value and scrolls the list to pos
     * when pos is a valid index. Message 2 carrying value is then scheduled five seconds later,
     * replacing any earlier one.
     */
    private void highlightTrain(List<TrainTimeModel> list, TrainTimeModel value, int pos) {
        if (list != null) {
            for (TrainTimeModel model : list) {
                model.setHightLight(false);
            }
        }
        if (pos > -1 && pos < list.size()) {
            value.setHightLight(true);
            timeAdapter.notifyDataSetChanged();
            timeListView.setSelection(pos);
        }
        sendHandlerMessage(2, value, 0, 0, 5000, true);
    }

    /**
     * Requires a logged-in state. It collects every active train's key in the form
     * trainNo#departDate#departCode#arriveCode, then walks each order's ticketArray and queues a
     * SaveTimeTableModel for each ticket that is owned by the session passenger, has status 已支付
     * (paid) or 改签票 (changed ticket), and has a key not already present. If nothing qualifies, the
     * user is told no new trips were found.
     */
    void importOrders(Map<String, Object> objMap) {
        List<Map<String, Object>> orderList = (List<Map<String, Object>>) TypeUtils.MapArrayFromObjMap(objMap, "allOrderArray");
        if (!LoginStateManager.getInstance(getSafeContext()).isLoggedIn()) {
            UIUtils.showToast(getSafeContext(),"12306登录失效，导入失败");
        }
        else {
            if (orderList == null || orderList.size() == 0) {
                UIUtils.showToast(getSafeContext(),"从订单中没有发现您新的行程，如有需要，请手工添加行程。");
            } else {
                String userName = UserSession.getInstance().getUser().getPassengerName();
                List<String> existsKeys = new ArrayList<String>();
                List<TrainTimeModel> models = trainTimeService.getActiveList();
                if (models != null) {
                    for (TrainTimeModel model : models) {
                        String key = String.format("%s#%s#%s#%s", model.getTrainNo(), model.getDepartDate(), model.getDepartCode(), model.getArriveCode());
                        existsKeys.add(key);
                    }
                }
                // Queue and counter are reset on each import, so results from an earlier run never
                // mix in.
                importedModels = new LinkedList<SaveTimeTableModel>();
                importedCount = 0;
                for (Map<String, Object> orderMap : orderList) {
                    List<Map<String, Object>> ticketList = (List<Map<String, Object>>) TypeUtils.fromObjMap(orderMap, "ticketArray");
                    if (ticketList != null && !ticketList.isEmpty()) {
                        for (Map<String, Object> ticketMap : ticketList) {
                            if (ticketMap != null && !ticketMap.isEmpty()) {
                                String ticketOwner = (String) TypeUtils.fromObjMap(ticketMap, "ticket_passengername");
                                String ticketStatus = (String) TypeUtils.fromObjMap(ticketMap, "ticket_status");
                                String trainNo = (String) TypeUtils.fromObjMap(ticketMap, "ticket_trainno");
                                String departDate = (String) TypeUtils.fromObjMap(ticketMap, "ticket_yyyy_mm_dd");
                                String departName = TypeUtils.StrFromObjMap(ticketMap, "ticket_fromstationname");
                                String departCode = TypeUtils.StrFromObjMap(ticketMap, "ticket_fromstationcode");
                                String arriveName = TypeUtils.StrFromObjMap(ticketMap, "ticket_tostationname");
                                String arriveCode = TypeUtils.StrFromObjMap(ticketMap, "ticket_tostationcode");
                                String departTime = TypeUtils.StrFromObjMap(ticketMap, "ticket_departtime");
                                String arriveTime = TypeUtils.StrFromObjMap(ticketMap, "ticket_arrivetime");
                                String orderId = TypeUtils.StrFromObjMap(ticketMap, "sequence_no");
                                String subId = TypeUtils.StrFromObjMap(ticketMap, "ticket_orderid");
                                String coachNo = TypeUtils.StrFromObjMap(ticketMap, "coach_no");
                                String seatName = TypeUtils.StrFromObjMap(ticketMap, "ticket_seatname");
                                String seatNo = TypeUtils.StrFromObjMap(ticketMap, "ticket_seatno");
                                // Missing station codes are looked up by station name before the
                                // key is built, so the key compares against codes in the same form
                                // as stored entries.
                                if(TextUtils.isEmpty(departCode)) {
                                    departCode = StationNameUtils.getCodeByName(getHostActivity(), departName);
                                }
                                if(TextUtils.isEmpty(arriveCode)) {
                                    arriveCode = StationNameUtils.getCodeByName(getHostActivity(), arriveName);
                                }
                                String key = String.format("%s#%s#%s#%s", trainNo, departDate, departCode, arriveCode);
                                // Duplicate check is against the active list only, so a trip that
                                // now exists only in history can be imported again.
                                if (userName.equals(ticketOwner) && ("已支付".equals(ticketStatus) || "改签票".equals(ticketStatus)) && !existsKeys.contains(key)) {
                                    SaveTimeTableModel model = new SaveTimeTableModel();
                                    model.setInputtrainno(trainNo);
                                    model.setDepartDate(departDate);
                                    model.setDepartName(departName);
                                    model.setDepartCode(departCode);
                                    model.setArriveName(arriveName);
                                    model.setArriveCode(arriveCode);
                                    model.setDepartTime(departTime);
                                    model.setArriveTime(arriveTime);
                                    // Imported trips start with push, GPS, close attention and the
                                    // tip all switched on.
                                    model.setPushFlag("1");
                                    model.setIsGpsOpen("1");
                                    model.setOrderid(orderId);
                                    model.setSubOrderid(subId);
                                    model.setPassengerName(ticketOwner);
                                    model.setIdNumber(TypeUtils.StrFromObjMap(ticketMap, "ticket_passengeridno"));
                                    model.setCoachNo(coachNo);
                                    model.setSeatName(seatNo);
                                    model.setSeatTypeName(seatName);
                                    model.setCloseAttention(true);
                                    model.setNeedShowTip(true);
                                    importedModels.add(model);
                                }
                            }
                        }
                    }
                }
                // Any queued trip starts the progress dialog; otherwise the no-new-trips message
                // is shown.
                if (importedModels != null && !importedModels.isEmpty()) {
                    showImportProgress();
                } else {
                    UIUtils.showToast(getSafeContext(),"从订单中没有发现您新的行程，如有需要，请手工添加行程。");
                }
            }
        }
    }

    /**
     * Reloads train data and rebuilds the list only when updateServices is set and the store
     * reports a change. While resumed, it schedules message 4 for the next full minute of server
     * time. Example: server seconds of 45 give (60 - 45) * 1000 = 15000 ms; 0 seconds give 60000
     * ms.
     */
    void refreshTimetable(boolean updateServices) {
        this.trainTimeService.refresh(getSafeContext());
        if (updateServices && this.trainTimeService.hasChanged()) {
            refreshAdapter();
        }
        if (resumed) {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            date.setTime(this.trainTimeService.getServerTime());
            calendar.setTime(date);
            if (timeAdapter != null) {
                timeAdapter.notifyDataSetChanged();
            }
            // Clearing first keeps a single minute tick queued.
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, (60 - calendar.get(Calendar.SECOND)) * 1000);
        }
    }

    /**
     * time must equal "departDate,departName,arriveName" for an entry. no may hold several numbers
     * split by "/", and it matches when any part equals any "/" part of the entry's train number.
     * Example: "K1/K2" matches an entry numbered "K2/K3". The first matching entry is highlighted
     * and true is returned; null or empty input returns false.
     */
    private boolean findAndHighlight(List<TrainTimeModel> list, String time, String no) {
        if (list == null || TextUtils.isEmpty(time) || TextUtils.isEmpty(no))
            return false;
        TrainTimeModel timeModel = null;
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            TrainTimeModel model = list.get(i);
            boolean timeMatch = time.equals(model.getDepartDate() + "," + model.getDepartName() + "," + model.getArriveName());
            boolean match = false;
            if (timeMatch && !TextUtils.isEmpty(model.getTrainNo())) {
                String[] tnos = no.split("/");
                String[] trainNos = model.getTrainNo().split("/");
                if (tnos != null && trainNos != null) {
                    for (String tno : tnos) {
                        for (String train : trainNos) {
                            if (TextUtils.equals(tno, train)) {
                                match = true;
                                timeModel = model;
                                pos = i;
                                break;
                            }
                        }
                        if (match)
                            break;
                    }
                }
            }
            if (match)
                break;
        }
        if (timeModel != null && pos != -1) {
            highlightTrain(list, timeModel, pos);

            return true;
        }
        return false;
    }

    /**
     * 创建菜单视图
     *
     */
    private void ensureMenuView(Context c) {
        // Inflates the menu view once; both getFragmentView and onCreateView call this, and later
        // calls reuse the same view.
        if (menuView == null) {
            menuView = LayoutInflater.from(c).inflate(R.layout.layout_timetable_menu, null, false);
            emptyHeaderHint = menuView.findViewById(R.id.headerhint);
            updateEmptyHint();
        }
    }

    /**
     * Both stores are singletons, but each call refreshes or re-attaches them with the current
     * context.
     */
    private void initServices() {
        if (trainTimeService == null) {
            trainTimeService = TrainTimeDataManager.getInstance();
        }
        trainTimeService.refresh(getSafeContext());

        if (timetableDataService == null) {
            timetableDataService = OtherTimeTableDataManager.getInstance();
        }
        timetableDataService.attach(getSafeContext());
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // bindViews must run before loadData, because initAdapter attaches the adapter to
        // timeListView, which bindViews looks up.
        initServices();
        bindViews();
        loadData();
    }

    private void loadData() {
        initAdapter();
        trainTimeService.load(getSafeContext(), false);
        timetableDataService.load(getSafeContext());
    }

    private void initAdapter() {
        timeAdapter = new TimetableAdapter(this, getSafeContext());
        timeListView.setAdapter(timeAdapter);
        timeListView.setOnScrollListener(scrollListener);
    }

    /**
     * The error text is only ever made visible here, when the network is unavailable at bind time;
     * nothing in this method hides it again.
     */
    private void bindViews() {
        container = (RelativeLayout) findView(R.id.m_delete_time_list_content_container);
        timeListView = (ListView) findView(R.id.timetable_list);

        addButton = findView(R.id.add_time_table);
        addButton.setOnClickListener(this);
        addHeaderView();
        addFooterView();
        bindItemClick();
        if (UIUtils.isNetworkUnavailable(getSafeContext())) {
            findView(R.id.error_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表点击回调
     */
    private void bindItemClick() {
        timeListView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 更新头部banner
     */
    final void refreshHeaderBanner() {
        // Rebuilds the header banner from the train config's top banner, clearing the slot first
        // so repeated calls never stack banners. If the builder returns null, the slot is left
        // empty.
        if (headerView != null) {
            LinearLayout bar = (LinearLayout) headerView.findViewById(R.id.m_delete_time_list_content_container);
            if (bar != null) {
                bar.removeAllViews();
                View topBanner = TopBannerBuilder.build(bar, ((TrainConfigManager.TrainConfig) trainConfigManager.getConfig()).getTopBanner(), "android.train.main.topbar", "android.train.main.topbar.slide", false);
                if (topBanner != null) {
                    bar.addView(topBanner);
                }
            }
        }
    }

    /**
     * Puts the same top banner, with the same statistics keys, into the empty view's banner slot;
     * does nothing before emptyView exists.
     */
    final void refreshFooterBanner() {
        if (emptyView != null) {
            LinearLayout bar = (LinearLayout) emptyView.findViewById(R.id.no_timetable_banner);
            if (bar != null) {
                bar.removeAllViews();
                View topBanner = TopBannerBuilder.build(bar, ((TrainConfigManager.TrainConfig) trainConfigManager.getConfig()).getTopBanner(), "android.train.main.topbar", "android.train.main.topbar.slide", false);
                if (topBanner != null) {
                    bar.addView(topBanner);
                }
            }
        }
    }

    private void refreshEmptyHint() {
        updateEmptyHint();
    }

    /**
     * The header hint is shown only while the train store reports a pending count above zero.
     */
    private void updateEmptyHint() {
        if (emptyHeaderHint != null && trainTimeService != null) {
            int duration = trainTimeService.getPendingCount();
            if (duration > 0) {
                emptyHeaderHint.setVisibility(View.VISIBLE);
            } else {
                emptyHeaderHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Synchronized so that rebuilding the shared allModels buffer and handing it to the adapter
     * cannot interleave. The empty state and hint are recomputed even when the adapter does not
     * exist yet.
     */
    final synchronized void refreshAdapter() {
        if (timeAdapter != null) {
            timeAdapter.setSource(collectModels());
            timeAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
        refreshEmptyHint();
    }

    /**
     * 收集车次和其他时刻表模型列表
     */
    private List<BaseTimeTableModel> collectModels() {
        // Appends trains, flights, buses, ferries and ships in that order, skipping null or empty
        // lists, then sorts the whole list.
        allModels.clear();
        if (trainTimeService.getActiveList() != null && trainTimeService.getActiveList().size() > 0) {
            allModels.addAll(trainTimeService.getActiveList());
        }
        timetableDataService.getActiveFlights();
        if (timetableDataService.getActiveFlights() != null && timetableDataService.getActiveFlights().size() > 0) {
            allModels.addAll(timetableDataService.getActiveFlights());
        }
        if (timetableDataService.getActiveBuses() != null && timetableDataService.getActiveBuses().size() > 0) {
            allModels.addAll(timetableDataService.getActiveBuses());
        }
        if (timetableDataService.getActiveFerries() != null && timetableDataService.getActiveFerries().size() > 0) {
            allModels.addAll(timetableDataService.getActiveFerries());
        }
        if (timetableDataService.getActiveShips() != null && timetableDataService.getActiveShips().size() > 0) {
            allModels.addAll(timetableDataService.getActiveShips());
        }
        if (allModels != null) {
            Collections.sort(allModels, sortComparator);
        }
        return allModels;
    }

    /**
     * 添加banner
     */
    private void addHeaderView() {
        // The header-count guard stops the header from being added twice, and the view is inflated
        // only once; the banner is refreshed on every call.
        if (timeListView.getHeaderViewsCount() == 0) {
            if (headerView == null) {
                headerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_timetable_fragment, null);
            }
            timeListView.addHeaderView(headerView);
        }
        refreshHeaderBanner();
    }

    /**
     * 添加尾部提示和历史按钮
     */
    private void addFooterView() {
        // The footer hint starts hidden; updateEmptyState decides its visibility afterwards.
        if (timeListView.getFooterViewsCount() == 0) {
            if (footerView == null) {
                footerView = getActivity().getLayoutInflater().inflate(R.layout.layout_timetable_footer, null);
            }
            footerHint = footerView.findViewById(R.id.footer_hint);
            footerHint.setVisibility(View.GONE);
            historyEntry = footerView.findViewById(R.id.history_entry);
            historyEntry.setOnClickListener(this);
            timeListView.addFooterView(footerView);
        }
    }

    /**
     * 刷新没有时刻表时的判定
     */
    private void updateEmptyState() {
        // Any non-empty active list of any type counts as current trips, and any non-empty history
        // list counts as history. When both are absent, the empty view is shown and the list is
        // hidden. Otherwise the history entry shows whenever history exists, and the footer hint
        // shows only when history exists without active trips. Example: no active trips and two
        // past trains give a visible list with both hint and history entry.
        boolean listVisible = true;
        boolean availableTimetable = false;
        boolean availableOthers = false;
        List<TrainTimeModel> models = trainTimeService.getActiveList();
        List<TrainTimeModel> offModels = trainTimeService.getHistoryList();
        List<BaseTimeTableModel> onFlights = timetableDataService.getActiveFlights();
        List<BaseTimeTableModel> offFlights = timetableDataService.getHistoryFlights();
        List<BaseTimeTableModel> onBuss = timetableDataService.getActiveBuses();
        List<BaseTimeTableModel> offBuss = timetableDataService.getHistoryBuses();
        List<BaseTimeTableModel> onShips = timetableDataService.getActiveShips();
        List<BaseTimeTableModel> offShips = timetableDataService.getHistoryShips();
        List<BaseTimeTableModel> onFerry = timetableDataService.getActiveFerries();
        List<BaseTimeTableModel> offFerry = timetableDataService.getHistoryFerries();

        if ((models != null && models.size() != 0) || (onFlights != null && onFlights.size() != 0) || (onFerry != null && onFerry.size() != 0) || (onBuss != null && onBuss.size() != 0) || (onShips != null && onShips.size() != 0)) {
            availableTimetable = true;
        }
        if ((offModels != null && offModels.size() != 0) || (offFlights != null && offFlights.size() != 0) || (offBuss != null && offBuss.size() != 0) || (offShips != null && offShips.size() != 0) || (offFerry != null && offFerry.size() != 0)) {
            availableOthers = true;
        }
        if (availableTimetable || availableOthers) {
            if (emptyView != null) {
                container.removeView(emptyView);
            }
            historyEntry.setVisibility(availableOthers ? View.VISIBLE : View.GONE);
            footerHint.setVisibility(availableOthers && !availableTimetable ? View.VISIBLE : View.GONE);
            listVisible = true;
        } else {
            // The empty view is inflated once, and its add button and banner are wired only at
            // creation.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(getSafeContext()).inflate(R.layout.no_timetable_view, null);
                TextView addBtn = (TextView) emptyView.findViewById(R.id.go_to_add);
                addBtn.setOnClickListener(this);
                refreshFooterBanner();
            }
            // The child check keeps repeated calls from adding the empty view twice.
            if (container.indexOfChild(emptyView) == -1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                container.addView(emptyView, params);
            }
            listVisible = false;
            // Reads the system-wide configuration, not the activity's. When the masked UI mode
            // type is 11, 14 or 15, the add button text is enlarged to 17sp.
            switch (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) {
                case 11:
                case 14:
                case 15:
                    TextView tv = (TextView) emptyView.findViewById(R.id.go_to_add);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
            }
        }
        timeListView.setVisibility(listVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The three choices are passed to dialogListener; a null dialog from the factory is simply not
     * shown.
     */
    private void showAddDialog() {
        addMethodDialog = DialogFactory.createChoiceDialog(getSafeContext(), "请选择添加方式", true, null, null, null, new String[]{
                "从订单列表导入", "手动添加", "取消"
        }, dialogListener);
        if (addMethodDialog != null) {
            addMethodDialog.show();
        }
    }

    /**
     * Each missing prerequisite opens a screen for a result. Binding uses request 2 and login uses
     * request 1, and onActivityResult calls this method again on success, so the user continues
     * through the chain. Example: unbound and logged out goes bind, then login, then
     * importFromOrders.
     */
    final void onAddClick() {
        Intent intent;
        if (!UserSession.getInstance().isMobileBound()) {
            intent = new Intent(getHostActivity(), BindMobileActivity.class);
            intent.putExtra("BindMobileActivity.INTENT_EXTRA_IS_PAYMENT", 0);
            startActivityForResult(intent, 2);
        } else {
            if (!LoginStateManager.getInstance(getSafeContext()).isLoggedIn()) {
                intent = new Intent(getSafeContext(), LoginActivity.class);
                startActivityForResult(intent, 1);
            } else {
                importFromOrders();
            }
        }
    }

    /**
     * Import needs the session user's passenger name, because importOrders keeps only tickets
     * owned by that name.
     */
    private void importFromOrders() {
        // 如果没有绑定身份信息, 提示用户
        if (TextUtils.isEmpty(UserSession.getInstance().getUser().getPassengerName())) {
            UIUtils.showToast(getSafeContext(),"请先绑定自己的身份信息。");
            return;
        }
        ImportTaskManager.getInstance(getSafeContext()).start(true, "导入中...", 5010, 0, null);
    }

    /**
     * 显示导入进度
     */
    final void showImportProgress() {
        if (importedModels.isEmpty()) {
            UIUtils.showToast(getSafeContext(),String.format("成功导入%d条行程", importedCount));
        } else {
            SaveTimeTableModel model = importedModels.getFirst();
            final ImportProgressDialog progress = new ImportProgressDialog(getSafeContext(), "正在导入...", true, model);
            progress.setShowResult(false);
            progress.start();
            progress.setOnFinishedListener(new ImportFinishedListener(this));
            refreshAdapter();
        }
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    public View getFragmentView(Context c) {
        ensureMenuView(c);
        return menuView;
    }

    @Override
    public String getTabTag() {
        return "timetable";
    }

    @Override
    public ConfigHolder createTaskCallback() {
        return new TimetableTaskCallback(this);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 1://LoginActivity
                case 2:// BindMobileActivity
                    onAddClick();
                    break;
                case 4://TimetableHistoryActivityV2
                    updateEmptyState();
                    break;
                case 5:
                    handleStationSelection(data);
                    break;
            }
        }
    }


    private View rootView;


    @Override
    public void onClick(View v) {
        Intent intent;
        // The history entry opens the history screen under request 4; both add buttons open the
        // same add dialog.
        switch (v.getId()) {
            case R.id.history_entry:
                intent = new Intent(getSafeContext(), TimetableHistoryActivityV2.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.add_time_table:
            case R.id.go_to_add:
                showAddDialog();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // trainConfigManager is assigned before initViews, because building the header banner
        // reads its config.
        rootView = inflater.inflate(R.layout.layout_main, null);
        trainConfigManager = TrainConfigManager.getInstance();
        ensureMenuView(getHostActivity());
        consumerService = ConsumerServiceManager.getInstance(getSafeContext());
        initViews();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Marks the fragment as not resumed and drops the pending minute tick, so refreshTimetable
        // stops rescheduling it.
        super.onPause();
        resumed = false;
        handler.removeMessages(4);
    }

    @Override
    public void onResume() {
        // Syncs the train store at most once every two hours (2 * 60 * 60 * 1000 = 7,200,000 ms).
        if (System.currentTimeMillis() - lastResumeTime > 2 * 60 * 60 * 1000) {
            lastResumeTime = System.currentTimeMillis();
            trainTimeService.sync(false);
        }
        // Both fetch services are started on every resume.
        Intent intent = new Intent(getActivity(), FetchTimetableMenuService.class);
        getActivity().startService(intent);
        intent = new Intent(getActivity(), FetchTimeListService.class);
        getActivity().startService(intent);
        Map<String, String> dataMap = new HashMap<String, String>();
        // The statistics "type" is "awake" when the application was not in the foreground and
        // "appear" otherwise.
        if (!ApplicationWrapper.isForeground) {
            dataMap.put("type", "awake");
            Statistics.track("android.train.main.open", dataMap);
        } else {
            dataMap.put("type", "appear");
            Statistics.track("android.train.main.open", dataMap);
        }
        // Set before the refresh below so that work triggered by message 4 sees the fragment as
        // resumed.
        resumed = true;
        super.onResume();
        // Handle UI update(s).
        if (hasResumed) {
            refreshEmptyHint();
        } else {
            refreshAdapter();
        }
        // Posts message 4 immediately, replacing any queued one, with arg1 set to 1 after the
        // first resume and 0 on the first.
        sendHandlerMessage(4, null, hasResumed ? 1 : 0, 0, 0, true);
        hasResumed = true;
        updateEmptyState();
    }



}
