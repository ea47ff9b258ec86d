/*
 * Builds the account screen: a header that shows either a login prompt or the logged-in user's
 * nickname, balance and avatar, and a list of fixed action rows followed by server-supplied menu
 * rows. onCreateView inflates the layout, fills the shared items list and attaches the adapter.
 * onActivityCreated loads the header, asks the server for new-win tips and registers for login
 * broadcasts, and each onResume fetches the extra menus again. Helper classes call back in:
 * ExtMenuCallback into applyExtMenus, TipsRequestCallback into handleTips and the tipsRequested
 * flag, and the dialog listeners into updateWinBadge.
 */
package com.jalvavan.android.app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.MenuStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.activity.RechargeActivity;
import com.jalvavan.android.app.activity.SettingActivity;
import com.jalvavan.android.app.activity.UserDataActivity;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.app.callback.MenuRequest;
import com.jalvavan.android.y.entity.ExtMenu;
import com.jalvavan.android.y.entity.MenuStoreEntity;
import com.jalvavan.android.y.entity.Tip;
import com.jalvavan.android.y.entity.TipEntity;
import com.jalvavan.android.y.entity.UserBean;
import com.jalvavan.android.util.AmountParser;
import com.jalvavan.android.util.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MineFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Application context, set in onCreate, so it does not depend on whether the fragment is
     * attached; store, request and broadcast calls that use it must come after onCreate.
     */
    private Context context;
    private TextView loginText;
    private TextView nicknameText;
    private TextView remainText;
    private SimpleDraweeView headImage;
    private ImageView settingButton;
    private LinearLayout loggedInLayout;
    private ListView listView;

    static Logger logger = Logger.create(MineFragment.class.getSimpleName());
    private List<ListItem> items;
    private MineAdapter adapter;
    /**
     * Points at the win-record row currently in items; updateWinBadge writes the badge count
     * through this reference, so it has to be re-pointed whenever the rows are rebuilt.
     */
    private ActionItem winRecordItem = null;
    /**
     * Last new-win count parsed from a tips response; updateWinBadge copies it onto the badge.
     */
    private int newTipCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = ClientApplication.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("===onCreateView=== " + this);
        // Inflated without a parent view, so the root element's layout params are not resolved
        // against a container here.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        initViews(view);
        // buildItems must run before setupList, because the adapter is given the items list and
        // keeps that same list object.
        buildItems();
        setupList();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        logger.info("===onActivityCreated=== " + this);
        // refreshUserContent does nothing until initViews has set loginText, which onCreateView
        // has already done by this point.
        refreshUserContent();
        // Does nothing while an earlier tips request is still pending.
        requestTips();
        // Must stay paired with the unregister in onDestroy(). Both use the single loginReceiver instance.
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("===onDestroy=== " + this);
        unregisterLoginReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Server menus are fetched again each time onResume() runs, so menu changes appear on return to
        // this screen.
        requestExtMenus();
    }

    private void initViews(View view) {
        loginText = (TextView) view.findViewById(R.id.mine_tv_login);
        loginText.setOnClickListener(this);
        nicknameText = (TextView) view.findViewById(R.id.tv_mine_nickname);
        remainText = (TextView) view.findViewById(R.id.tv_mine_remain);
        headImage = (SimpleDraweeView) view.findViewById(R.id.iv_mine_head);
        settingButton = (ImageView) view.findViewById(R.id.iv_mine_setting);
        settingButton.setOnClickListener(this);
        loggedInLayout = (LinearLayout) view.findViewById(R.id.layout_mine_logined);
        loggedInLayout.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.cmn_listview);
    }

    @Override
    public void onClick(View v) {
        // Each header tap opens its own activity; clicks from any other view fall through the
        // switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_mine_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.mine_tv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.layout_mine_logined:
                startActivity(new Intent(getActivity(), UserDataActivity.class));
                break;
        }
    }

    /**
     * Called when the hidden state of the fragment has changed.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.info("the fragment is hidden : " + hidden);
        // Tips are requested again when the fragment becomes visible after being hidden, so the
        // win badge can change without recreating the fragment.
        if (!hidden) {
            requestTips();
        }
    }

    final void refreshUserContent() {
        logger.info("refreshUserContent");
        // The null check skips the update until initViews has bound the header views.
        if (loginText != null) {
            UserBean user = UserStore.getUser(ClientApplication.getContext());
            if (UserStore.isLoggedIn(ClientApplication.getContext())) {
                // INVISIBLE keeps the login text's space in the layout, while the logged-out
                // branch removes the user layout entirely with GONE.
                loginText.setVisibility(View.INVISIBLE);
                loggedInLayout.setVisibility(View.VISIBLE);
                nicknameText.setText(user.getNickname());
                remainText.setText(user.getRemain());

                String headurl = user.getHeadurl();
                // An empty avatar URL leaves whatever image headImage already shows.
                if (!TextUtils.isEmpty(headurl)) {
                    Uri uri = Uri.parse(headurl);
                    headImage.setImageURI(uri);
                }
            } else {
                loggedInLayout.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestExtMenus() {
        MenuRequest menuRequest = new MenuRequest(context);
        // The callback calls applyExtMenus only for a successful ExtMenuEntity result.
        menuRequest.execute(new ExtMenuCallback(this));
    }

    /**
     * Rebuilds the fixed rows, then appends one row per server menu. Menus with a non-empty id are
     * matched by id against the stored menus, refreshed from the server data and collected for
     * saving; the red dot shows while the stored entry is not marked dirty, and markMenuRead sets
     * that mark. Example: stored [A dirty, B] and server [A, C] give row A with no dot, and the
     * store becomes [A, C].
     */
    void applyExtMenus(List<ExtMenu> extMenus) {
        // buildItems clears the list first, so repeated onResume fetches replace the menu rows
        // instead of adding duplicates; a null menu list leaves only the fixed rows.
        buildItems();
        if (extMenus != null) {
            List<MenuStoreEntity> menuList = MenuStore.getMenus(context);
            List<MenuStoreEntity> resultList = new ArrayList<>();
            for (ExtMenu extMenu : extMenus) {
                boolean redDot = false;
                if (!TextUtils.isEmpty(extMenu.getId())) {
                    MenuStoreEntity entity = null;
                    for (MenuStoreEntity menuEntity : menuList) {
                        if (TextUtils.equals(menuEntity.getId(), extMenu.getId())) {
                            entity = menuEntity;
                            break;
                        }
                    }
                    if (entity == null) {
                        entity = new MenuStoreEntity();
                    }
                    entity.CopyFromExtMenu(extMenu);
                    resultList.add(entity);
                    redDot = !entity.isDirty();
                }
                // Rows for menus without an id keep redDot false and are never written to the
                // store.
                items.add(new ActionItem(MineItemType.ID_EXTMENU, extMenu.getIcon(), extMenu.getName(), 0, extMenu.getUrl(), redDot, extMenu.getId()));
            }
            // Saving only resultList drops stored menus that the server no longer returns, along
            // with their dirty marks.
            MenuStore.saveMenus(context, resultList);
        }
        Activity activity = getActivity();
        // The refresh is skipped once the activity is gone or finishing, since the request can
        // complete after the user has left.
        if (activity != null && !activity.isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills the list in place because the adapter holds this exact list.
     * winRecordItem is re-pointed at the new row, keeping the badge count it showed, so badge
     * updates reach the row on screen.
     */
    private void buildItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new ActionItem(MineItemType.ID_QIANGDAN, R.drawable.ic_mine_qiangdan, "抢单记录", "https://mall.example/yi/view/duobaorecord"));
        // Example: if the badge showed 3 before a menu refresh, the new win-record row starts at 3
        // instead of 0.
        int shownTips = winRecordItem == null ? 0 : winRecordItem.promptNum;
        winRecordItem = new ActionItem(MineItemType.ID_ZHONGJIANG, R.drawable.ic_mine_zhongjiang, "中奖记录", "https://mall.example/yi/view/recordwin");
        winRecordItem.promptNum = shownTips;
        items.add(winRecordItem);
        items.add(new ActionItem(MineItemType.ID_SAIDAN, R.drawable.ic_mine_saidan, "晒单记录", "https://mall.example/yi/prize/winnershow"));
        items.add(new ActionItem(MineItemType.ID_CHONGZHI, R.drawable.ic_mine_chongzhi, "充值", "https://mall.example/yi/view/recordrecharge"));
        items.add(new DividerItem());
        items.add(new ActionItem(MineItemType.ID_DIZHI, R.drawable.ic_mine_address, "我的地址", "https://mall.example/yi/view/address"));
        items.add(new ActionItem(MineItemType.ID_YAOQING, R.drawable.ic_mine_yaoqing, "邀请码", "https://mall.example/yi/view/invite"));
        items.add(new DividerItem());
    }

    private void setupList() {
        // getActivity() becomes the adapter's inflation context, so setupList must run while the
        // fragment is attached.
        adapter = new MineAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 && position >= items.size()) {
            return;
        }
        ListItem item = items.get(position);
        Log.w("onItemClick :", position + ", " + item.viewType);
        // Divider rows carry no action, so clicks on them are ignored.
        if (item instanceof ActionItem) {
            handleItemClick((ActionItem) item);
        }
    }

    private void handleItemClick(ActionItem item) {
        // Recharge and all fixed rows require login first; server menu rows open without a login
        // check.
        switch (item.type) {
            case ID_CHONGZHI:
                if (!UserStore.isLoggedIn(getActivity())) {
                    startActivity(new Intent(this.getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(this.getActivity(), RechargeActivity.class));
                }
                break;
            case ID_EXTMENU:
                // The read mark is saved before the page opens, so the dot stays hidden when the
                // menus are next rebuilt.
                markMenuRead(item);
                openWebPage(item.url);
                break;
            default:
                if (!UserStore.isLoggedIn(getActivity())) {
                    startActivity(new Intent(this.getActivity(), LoginActivity.class));
                } else {
                    openWebPage(item.url);
                }
                break;

        }
    }

    private void markMenuRead(ActionItem item) {
        // Marks every stored menu with the matching id as dirty, which applyExtMenus reads as no
        // red dot, then saves the whole list back. The row's dot is cleared only when a stored
        // match exists; if the store lacks the id, the row keeps its dot.
        if (!TextUtils.isEmpty(item.menuId)) {
            List<MenuStoreEntity> menuList = MenuStore.getMenus(context);
            Iterator<MenuStoreEntity> iterator = menuList.iterator();
            while (iterator.hasNext()) {
                MenuStoreEntity menu = iterator.next();
                if (TextUtils.equals(menu.getId(), item.menuId)) {
                    menu.setDirty(true);
                    item.showRedDot = false;
                }
            }
            MenuStore.saveMenus(context, menuList);
            adapter.notifyDataSetChanged();
        }
    }

    private void openWebPage(String url) {
        // Rows with an empty URL do nothing when tapped.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Prevents overlapping tips requests; it is set before sending, and TipsRequestCallback resets
     * it on both success and failure.
     */
    boolean tipsRequested = false;

    private void requestTips() {
        if (!tipsRequested) {
            tipsRequested = true;
            HttpUtils httpRequest = new HttpUtils();
            // A cache expiry of zero keeps a cached response from being reused, so each call asks
            // the server again.
            httpRequest.configCurrentHttpCacheExpiry(0L);
            RequestParams params = new RequestParams();
            List<NameValuePair> valueList = new ArrayList<>();
            // The user's id code from UserStore is sent as the POST body parameter idCode.
            valueList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(context)));
            params.addBodyParameter(valueList);
            String url = "https://mall.example/yi/center/mytips";
            httpRequest.send(HttpRequest.HttpMethod.POST, url, params, new TipsRequestCallback(this));
        }
    }

    void handleTips(TipEntity tipEntity) {
        // Responses that arrive while the fragment is not resumed are dropped, so no dialog opens
        // in the background; a later requestTips call asks again.
        if (isResumed()) {
            List<Tip> tips = tipEntity.getTipList();
            for (Tip tip : tips) {
                String type = tip.getTipType();
                // Only tips of type 1 change this screen; other types are skipped.
                if ("1".equals(type)) {
                    handleTip(tip);
                } else if ("2".equals(type)) {

                }
            }
        }
    }

    private void handleTip(Tip tip) {
        // AmountParser turns the server's count string into an int. A positive count opens the
        // congratulation dialog, and the badge is set only when that dialog is dismissed; zero or
        // less updates the badge at once. Example: newNum "2" shows the dialog, and closing it
        // sets the win row badge to 2.
        newTipCount = AmountParser.parse(tip.getNewNum());
        if (newTipCount > 0) {
            showCongratulationDialog();
        } else {
            updateWinBadge();
        }
    }

    /**
     * Called directly for non-positive counts and from DialogDismissListener after the dialog
     * closes; it does nothing if the activity is gone or the rows were never built.
     */
    final void updateWinBadge() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (winRecordItem != null) {
                winRecordItem.promptNum = newTipCount;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showCongratulationDialog() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View dialogView = inflater.inflate(R.layout.dialog_congratulation, null);
            // The close and dismiss listeners are attached before show, so closing with the close
            // view or with back both lead to the badge update.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialogView.findViewById(R.id.view_close).setOnClickListener(new CloseDialogListener(this, dialog));
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
            // The content view is set after show(), which replaces the AlertDialog's own layout
            // with dialog_congratulation.
            dialog.setContentView(dialogView);
        }
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens only for the local login event broadcast; LoginEventReceiver is given this
        // fragment.
        filter.addAction("action_login_event");
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
    }

    /**
     * A single receiver instance is created with the fragment, so register and unregister act on
     * the same object.
     */
    private BroadcastReceiver loginReceiver = new LoginEventReceiver(this);

    /**
     * Base row type; viewType must be TYPE_ACTION or TYPE_DIVIDER, because the adapter reports
     * exactly two view types and uses viewType directly as the type index.
     */
    public static class ListItem {
        public static final int TYPE_ACTION = 0;
        public static final int TYPE_DIVIDER = 1;
        public int viewType;

        public ListItem(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Row identities; handleItemClick treats recharge and server menus specially and handles every
     * other value as a login-gated web link.
     */
    public enum MineItemType {
        ID_QIANGDAN,
        ID_ZHONGJIANG,
        ID_SAIDAN,
        ID_CHONGZHI,
        ID_JIFENG,
        ID_DIZHI,
        ID_TUIGUANG,
        ID_YAOQING,
        ID_EXTMENU
    }

    /**
     * Clickable row; a promptNum above zero shows a count badge, showRedDot shows a dot, and
     * menuId is set only for server menu rows.
     */
    public static class ActionItem extends ListItem {

        public MineItemType type;
        public String iconUrl;
        public String title;
        // 通知数量
        public int promptNum;
        public String url;
        public boolean showRedDot;
        public String menuId;

        public ActionItem(MineItemType type, int iconRes, String title, String url) {
            this(type, iconRes, title, 0, url, false, null);
        }


        public ActionItem(MineItemType type, int iconRes, String title, int promptNum, String url, boolean showRedDot, String menuId) {
            this(type, "res://packname/" + iconRes, title, promptNum, url, showRedDot, menuId);
        }

        public ActionItem(MineItemType type, String iconUrl, String title, int promptNum, String url, boolean showRedDot, String menuId) {
            super(ListItem.TYPE_ACTION);
            this.type = type;
            this.iconUrl = iconUrl;
            this.title = title;
            this.promptNum = promptNum;
            this.url = url;
            this.showRedDot = showRedDot;
            this.menuId = menuId;
        }
    }

    /**
     * Separator row; it carries no action and clicks on it are ignored.
     */
    public static class DividerItem extends ListItem {

        public int height = 10;

        public DividerItem() {
            super(ListItem.TYPE_DIVIDER);
        }

    }

    /**
     * Renders the fragment's items list by reference, so changes to that list appear only after
     * notifyDataSetChanged.
     */
    public static class MineAdapter extends BaseAdapter {
        private Context context;
        private List<ListItem> items;

        public MineAdapter(Context context, List<ListItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Get the type of View that will be created by {@link #getView(int, View, ViewGroup)}
         * for the specified item.
         *
         * @param position The position of the item within the adapter's data set whose view type we
         *                 want.
         * @return An integer representing the type of View. Two views should share the same type if one
         * can be converted to the other in {@link #getView(int, View, ViewGroup)}. Note: Integers
         * must be in the range 0 to {@link #getViewTypeCount()} - 1. {@link #IGNORE_ITEM_VIEW_TYPE}
         * can also be returned.
         * @see #IGNORE_ITEM_VIEW_TYPE
         */
        @Override
        public int getItemViewType(int position) {
            // viewType serves as the view type index, which works because the two constants are 0
            // and 1 and match getViewTypeCount.
            return items.get(position).viewType;
        }

        /**
         * <p>
         * Returns the number of types of Views that will be created by
         * {@link #getView(int, View, ViewGroup)}. Each type represents a set of views that can be
         * converted in {@link #getView(int, View, ViewGroup)}. If the adapter always returns the same
         * type of View for all items, this method should return 1.
         * </p>
         * <p>
         * This method will only be called when the adapter is set on the {@link AdapterView}.
         * </p>
         *
         * @return The number of types Views that will be created by this adapter
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids do not stay stable when rows are rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // ListView recycles views by view type, so a reused convertView in this branch always
            // carries a ViewHolder tag.
            if (type == ListItem.TYPE_ACTION) {
                if (convertView == null) {
                    ViewHolder holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_listview, null);
                    holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.promptNum = (TextView) convertView.findViewById(R.id.tv_promptnum);
                    holder.redDot = (TextView) convertView.findViewById(R.id.tv_reddot);
                    convertView.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                ActionItem item = (ActionItem) items.get(position);
                holder.icon.setImageURI(Uri.parse(item.iconUrl));
                holder.content.setText(item.title);
                // Both the badge and the dot are reset on every bind, because a recycled row may
                // still show another item's values.
                if (item.promptNum > 0) {
                    holder.promptNum.setText("" + item.promptNum);
                    holder.promptNum.setVisibility(View.VISIBLE);
                } else {
                    holder.promptNum.setVisibility(View.GONE);
                }
                if (item.showRedDot) {
                    holder.redDot.setVisibility(View.VISIBLE);
                } else {
                    holder.redDot.setVisibility(View.GONE);
                }
            } else {
                if (convertView == null) {
                    // Divider rows need no binding, so a recycled divider view is returned
                    // unchanged.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_listview_bar, null);
                }
            }
            return convertView;
        }

        class ViewHolder {
            public SimpleDraweeView icon;
            public TextView content;
            public TextView promptNum;
            public TextView redDot;
        }
    }
}
