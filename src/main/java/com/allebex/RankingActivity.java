/*
 * Shows a paged ranking list loaded from a server and filtered by a skill picked in a popup grid.
 * onCreate builds the list adapter and the popup and asks getData for page 1. The response
 * listener in getData appends rows, fills the skill choices once, advances page and stores
 * page_count. RankItemAdapter asks for the next page when the last row is drawn, and
 * RankTitleAdapter restarts at page 1 when a skill is tapped. The shared fields page, page_count,
 * isLoading and mRankPosition tie these paths together.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.allebex.customview.CircleImageView;
import com.allebex.model.ItemRank;
import com.allebex.model.ItemSkill;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.Constants;
import com.allebex.tools.MDUtils;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排名
 */
public class RankingActivity extends Activity {
    /**
     * Wraps the same mItemList object, so rows added or cleared by getData show once
     * notifyDataSetChanged is called.
     */
    private RankItemAdapter rankItemAdapter;
    private ListView listView;
    /**
     * Rows on screen: cleared when a skill switch succeeds, appended to for each later page.
     */
    private ArrayList<ItemRank> mItemList;
    /**
     * Next page to request. It is incremented after each successful response, so after page 1
     * loads it holds 2.
     */
    private int page = 1;
    /**
     * Total pages reported by the server. It starts at 1 so the scroll check can pass before any
     * response has arrived.
     */
    private int page_count = 1;
    /**
     * Skill choices for the popup. Index 0 is the local 全部 entry and server skills follow it.
     */
    private ArrayList<ItemSkill> mItemSkill;
    private TextView textview_title;
    private PopupWindow mPopupWindow;
    private RankTitleAdapter rankTitleAdapter;
    /**
     * Index into mItemSkill of the selected skill; 0 selects the 全部 entry.
     */
    private int mRankPosition = 0;
    /**
     * Set when a request starts and cleared on a handled response or an error, so the last-row
     * trigger does not queue a second request for the same page.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        ImageView btnback = (ImageView) findViewById(R.id.btn_left);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        textview_title = (TextView) findViewById(R.id.textview_title);
        mItemList = new ArrayList<ItemRank>();
        mItemSkill = new ArrayList<ItemSkill>();
        // Seeds the 全部 entry. The list stays at size 1 until server skills arrive, and getData
        // uses that size to know it still has to fill them.
        ItemSkill item = new ItemSkill();
        item.setSkill_name("全部");
        mItemSkill.add(item);
        rankItemAdapter = new RankItemAdapter(this, mItemList);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(rankItemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                Intent intent = new Intent(RankingActivity.this,
                        WebActivity.class);
                // The position indexes mItemList directly because the list has no header rows.
                intent.putExtra("url", mItemList.get(position).getLink());
                startActivity(intent);
            }
        });

        // 生产popup window
        initPopuptWindow();

        // The popup was built with only the 全部 entry and is rebuilt once skills arrive. The
        // listeners therefore read mPopupWindow when clicked instead of keeping the first
        // instance.
        final RelativeLayout titlelyout = (RelativeLayout) findViewById(R.id.titlelyout);
        textview_title.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.showAsDropDown(titlelyout);
                }
            }
        });

        ImageView image_arrow = (ImageView) findViewById(R.id.image_arrow);
        image_arrow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.showAsDropDown(titlelyout);
                }
            }
        });

        // Without a network the first page is never requested, so the list stays empty and page
        // stays 1.
        if (CommonFunction.checkNetworkConnection(getApplicationContext()) != Constants.NO_NETWORK_MODE) {
            getData(false, page);
        } else {
            ToastUtils.makeText(getApplicationContext(), "网络未连接！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * flag true means a skill switch that replaces the list, and false means the next page is
     * appended. pageIndex is the page number sent to the server.
     */
    private void getData(final boolean flag, final int pageIndex) {
        // Snapshot of the selection taken when the request starts. For example, if skill 3 is
        // tapped while page 2 of skill 0 is pending, the reply carries 0, which differs from 3, so
        // it is thrown away.
        final int rankPosition = mRankPosition;
        isLoading = true;
        // Modal dialog that is dismissed on every path: stale, success, server failure, parse
        // error and network error.
        final ProgressDialog progress = ProgressDialog.show(this, null, "加载数据...");
        String url = "http://www.skillapp.example/api/login_user.api.php";

        StringRequest applyRequest = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (rankPosition != mRankPosition) {// 已切换技能，丢弃旧的结果
                            progress.dismiss();
                            return;
                        }
                        isLoading = false;
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.getInt("status") == 1) {
                                // On a switch, page is reset to pageIndex (1) before the increment
                                // below, so it ends at 2. The title changes only after the new
                                // data has arrived.
                                if (flag) {
                                    page = pageIndex;
                                    mItemList.clear();
                                    textview_title.setText(mItemSkill.get(
                                            mRankPosition).getSkill_name());
                                }
                                JSONObject data = jo.getJSONObject("data");
                                JSONArray list = data.getJSONArray("list");
                                // A missing field throws JSONException partway through the loop.
                                // Rows already added stay, and the catch block refreshes the
                                // adapter to show them.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject obj = list.getJSONObject(i);
                                    ItemRank itemrank = new ItemRank();
                                    itemrank.setGrade_level(obj
                                            .getInt("grade_level"));
                                    itemrank.setHeadimage(obj
                                            .getString("headimage"));
                                    itemrank.setLink(obj.getString("link"));
                                    itemrank
                                            .setNick_name(obj
                                                    .getString("nick_name"));
                                    itemrank.setSkill_name(obj
                                            .getString("skill_name"));
                                    itemrank.setSort(obj.getInt("sort"));
                                    mItemList.add(itemrank);
                                }

                                // A size below 2 means only 全部 is present, so skill_list is read
                                // from the first successful response only. The popup is then
                                // rebuilt with a fresh adapter over the filled list.
                                if (mItemSkill.size() < 2) {
                                    JSONArray skill_list = data
                                            .getJSONArray("skill_list");
                                    for (int i = 0; i < skill_list.length(); i++) {
                                        JSONObject obj = skill_list
                                                .getJSONObject(i);
                                        ItemSkill itemSkill = new ItemSkill();
                                        itemSkill.setArea_id(obj
                                                .getString("area_id"));
                                        itemSkill.setSkill_ico(obj
                                                .getString("skill_ico"));
                                        itemSkill.setSkill_id(obj
                                                .getString("skill_id"));
                                        itemSkill.setSkill_name(obj
                                                .getString("skill_name"));
                                        mItemSkill.add(itemSkill);
                                    }
                                    // 重新初始化弹出窗口
                                    initPopuptWindow();
                                }

                                // Worked case with page_count 3: pages 1, 2 and 3 load, page
                                // becomes 4, and the check page <= page_count then stops further
                                // loads.
                                page++;
                                rankItemAdapter.notifyDataSetChanged();
                                page_count = data.getInt("page_count");
                            } else {
                                // A status other than 1 shows the server's msg and leaves the list
                                // and page unchanged.
                                String msg = jo.getString("msg");
                                ToastUtils.makeText(getApplicationContext(),
                                        msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            rankItemAdapter.notifyDataSetChanged();
                            ToastUtils.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                        }
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // page was not advanced, so clearing isLoading lets the next draw of the
                        // last row retry the same page.
                        isLoading = false;
                        progress.dismiss();
                        ToastUtils.makeText(
                                RankingActivity.this.getApplicationContext(),
                                VolleyErrorHelper.getMessage(volleyError,
                                        RankingActivity.this
                                                .getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the body, after getData has returned. It uses
                // the captured rankPosition and pageIndex, not the current fields.
                String strj = "{\"act\":\"rankList\",\"rank\":\"" + mItemSkill.get(rankPosition).getSkill_id() + "\",\"page\":\"" + pageIndex + "\"}";
                // The JSON text is passed through MDUtils.MDEncode with the stored user key, and
                // the result is sent as DATA.
                String miwen = MDUtils.MDEncode(ETApplication.getInstance().getSharePreferenceUtil().getuserkey(), strj);

                Map<String, String> params = new HashMap<String, String>();
                // SID and SN come from shared preferences and go alongside the encoded payload.
                params.put("SID", ETApplication.getInstance().getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance().getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }
        };
        // Queued only; the listeners above run later, when the request completes.
        ETApplication.getInstance().addToRequestQueue(applyRequest);
    }

    /**
     * Draws ranking rows and doubles as the scroll-end detector for paging.
     */
    private class RankItemAdapter extends BaseAdapter {
        private ArrayList<ItemRank> mItemList;
        private Activity mContext;

        public RankItemAdapter(Activity context, ArrayList<ItemRank> itemList) {
            mItemList = itemList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the ItemRank.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                android.view.ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates and caches child views only for a fresh row; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(
                        R.layout.item_ranking, null);
                vh.textview_number = (TextView) convertView
                        .findViewById(R.id.textview_number);
                vh.textview_name = (TextView) convertView
                        .findViewById(R.id.textview_name);
                vh.textview_level = (TextView) convertView
                        .findViewById(R.id.textview_level);

                vh.photo = (CircleImageView) convertView
                        .findViewById(R.id.photo);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Appending "" turns the int into a String, so setText takes text instead of treating
            // the number as a resource id.
            vh.textview_number.setText(mItemList.get(position).getSort() + "");
            // For example, skill name X at grade 5 reads "X LV.5".
            vh.textview_level.setText(mItemList.get(position).getSkill_name()
                    + " LV." + mItemList.get(position).getGrade_level());
            vh.textview_name.setText(mItemList.get(position).getNick_name());
            // loadbg is shown both while the image loads and if it fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(vh.photo,
                    R.drawable.loadbg, R.drawable.loadbg);
            // headimage is appended as a path to a fixed host.
            ETApplication.getInstance()
                    .getImageLoader()
                    .get("http://data.skillapp.example"
                            + mItemList.get(position).getHeadimage(), listener);

            // 滚动到最后一项时加载下一页
            if (position == mItemList.size() - 1) {
                // Drawing the last row counts as reaching the end. A request goes out only while
                // pages remain and none is pending.
                if (page <= page_count && !isLoading) {
                    getData(false, page);
                }
            }
            return convertView;
        }

        class ViewHolder {
            CircleImageView photo;
            TextView textview_number;
            TextView textview_level;
            TextView textview_name;
        }
    }

    /**
     * Each call builds a new full-screen popup and grid adapter and replaces mPopupWindow and
     * rankTitleAdapter.
     */
    private void initPopuptWindow() {
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_rank, null);
        GridView gridView = (GridView) popupWindow.findViewById(R.id.gridView);

        rankTitleAdapter = new RankTitleAdapter(this, mItemSkill);
        gridView.setAdapter(rankTitleAdapter);
        // Transparent selector, so only the text colour and the line set in getView mark the
        // chosen skill.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // A focusable popup gets key events, which the content view's key listener needs.
        mPopupWindow = new PopupWindow(popupWindow,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);
        mPopupWindow.setFocusable(true);
        // Handles back on the popup content, dismissing it and consuming the key so the activity
        // does not finish.
        popupWindow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 点击pop的返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Grid of skill choices over the shared mItemSkill list, highlighting mRankPosition.
     */
    private class RankTitleAdapter extends BaseAdapter {
        private ArrayList<ItemSkill> mItemSkill;
        private Activity mContext;

        public RankTitleAdapter(Activity context, ArrayList<ItemSkill> itemList) {
            mItemSkill = itemList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItemSkill.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                android.view.ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(
                        R.layout.item_textview, null);
                vh.layout_root = (LinearLayout) convertView
                        .findViewById(R.id.layout_root);
                vh.textview = (TextView) convertView
                        .findViewById(R.id.textview);
                vh.line = (ImageView) convertView.findViewById(R.id.line);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.textview.setText(mItemSkill.get(position).getSkill_name());
            // Blue text and a visible line mark the selected skill; other cells are reset because
            // views are recycled.
            if (position == mRankPosition) {
                vh.textview.setTextColor(getResources()
                        .getColor(R.color.blue1));
                vh.line.setVisibility(View.VISIBLE);
            } else {
                vh.textview.setTextColor(getResources()
                        .getColor(R.color.text1));
                vh.line.setVisibility(View.INVISIBLE);
            }

            // Rebinding the listener on every call keeps a recycled cell tied to its current
            // position.
            vh.layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: mRankPosition must change before getData so the request
                    // snapshots the new skill. The old rows stay visible until the response clears
                    // them.
                    mPopupWindow.dismiss();
                    mRankPosition = position;
                    rankTitleAdapter.notifyDataSetChanged();
                    getData(true, 1);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView textview;
            LinearLayout layout_root;
            ImageView line;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the activity goes away so its window does not outlive the
        // activity.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
