/*
 * Shows one year's body-measurement records in a list and lets the user step the year, add a
 * record, or edit or delete one. initView binds views from the host activity, wires the listeners,
 * sets bFragLoad and calls update. update starts a fresh UpdateList_Health task, which reads the
 * rows for calToday's year on a worker thread and swaps them into arHealth on the UI thread.
 * Adding and editing go through HealthAddActivity and deleting goes through a confirmation
 * activity. Both come back through onActivityResult, which reloads the list or deletes by id.
 */
package kr.valtemex.watermiracle.frag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.health.HealthAdapter;
import kr.valtemex.watermiracle.health.HealthAddActivity;
import kr.valtemex.watermiracle.health.HealthItem;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;
import kr.valtemex.watermiracle.sql.HealthDAO;

public class HealthFragment extends Fragment {
    /**
     * Request codes tell onActivityResult which screen returned; ACT_HEALTH_ADD serves both a new
     * record and an edit of an existing one.
     */
    private static final int ACT_HEALTH_ADD = 400;
    private static final int ACT_HEALTH_DEL = 500;

    private TextView btnCalPrev, btnCalNext, tvCalTitle;
    private Button btnHealthAdd;
    private ListView lvHealth;
    private ProgressDialog pDlg = null;
    private ArrayList<HealthItem> arHealth;
    private HealthAdapter adpHealth;
    /**
     * Set only at the end of initView; update does nothing while it is false, so a click or result
     * that arrives before the views and adapter exist starts no task.
     */
    private boolean bFragLoad = false;
    private SharedPreferences pref;

    // 조회할 연도
    private Calendar calToday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_health, container, false);
    }

    /**
     * Views are looked up through getActivity().findViewById, so setup waits until the activity
     * exists with this fragment's layout attached, rather than running in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        initView();
    }

    private void initView() {
        pref = getActivity().getSharedPreferences("WaterMiracle", Context.MODE_PRIVATE);
        // START: 오늘의 날짜를 구한다.
        calToday = Calendar.getInstance();
        tvCalTitle = (TextView) getActivity().findViewById(R.id.tvCalTitle3);
        btnCalPrev = (TextView) getActivity().findViewById(R.id.btnCalPrev3);
        btnCalNext = (TextView) getActivity().findViewById(R.id.btnCalNext3);
        // END: 달력 연결

        lvHealth = (ListView) getActivity().findViewById(R.id.lvHealth);
        // arHealth is the adapter's backing list; it is only cleared and refilled, never replaced,
        // so the adapter keeps seeing the same instance.
        arHealth = new ArrayList<HealthItem>();
        adpHealth = new HealthAdapter(getActivity(), arHealth, R.layout.item_health);

        lvHealth.setAdapter(adpHealth);

        btnHealthAdd = (Button) getActivity().findViewById(R.id.btnHealthAdd);

        btnCalPrev.setOnClickListener(lis_ButtonClick);
        btnCalNext.setOnClickListener(lis_ButtonClick);
        btnHealthAdd.setOnClickListener(lis_ButtonClick);
        lvHealth.setOnItemClickListener(lis_ItemClick);

        // Set before update() so that the first load, on the next line, passes update's guard.
        bFragLoad = true;

        update();
    }

    /**
     * One listener serves all three buttons by switching on the view id; prev and next move
     * calToday back or forward by one year, leaving its other fields as they are, then reload.
     */
    View.OnClickListener lis_ButtonClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btnCalPrev3:
                    // 연도 - 1
                    calToday.add(Calendar.YEAR, -1);
                    // 리스트 갱신
                    update();
                    break;
                case R.id.btnCalNext3:
                    // 연도 + 1
                    calToday.add(Calendar.YEAR, 1);
                    // 리스트 갱신
                    update();
                    break;
                case R.id.btnHealthAdd:
                    // 체성분 목록 등록 화면 띄우기
                    Intent intent = new Intent(getActivity(), HealthAddActivity.class);

                    // 현재 액티비티가 결과를 기다리게 한다.
                    startActivityForResult(intent, ACT_HEALTH_ADD);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener lis_ItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
            AlertDialog dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.menu))
                    .setItems(R.array.AlarmMenu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // R.array.AlarmMenu 참고
                            // which 변수는 배열의 인덱스 값

                            // 현재 선택된 항목의 아이디 변수
                            int _id = arHealth.get(pos).get_id();
                            switch(which) {
                                case 0:
                                    // Choice 0 opens the same HealthAddActivity as the add button
                                    // but passes the row's _id, with the same request code, so a
                                    // saved edit reloads the list exactly as an add does.
                                    Intent intent = new Intent(getActivity(), HealthAddActivity.class);
                                    intent.putExtra("_id", _id);
                                    startActivityForResult(intent, ACT_HEALTH_ADD);
                                    break;
                                case 1:
                                    // Choice 1 deletes nothing yet: it hands the id to a
                                    // confirmation activity under int_tag, and deletion happens
                                    // only in onActivityResult when that result is RESULT_OK.
                                    Intent thisintent = new Intent(getActivity(), AlertDialogActivity.class);
                                    thisintent.putExtra("msg", getActivity().getResources().getString(R.string.confirm_remove));
                                    thisintent.putExtra("int_tag", _id);
                                    startActivityForResult(thisintent, ACT_HEALTH_DEL);
                                    break;
                            }
                        }
                    }).create();

            dlg.show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("", "onActivityResult");
        Log.d("", "resultCode: " + String.valueOf(resultCode));
        Log.d("", "requestCode: " + String.valueOf(requestCode));
        // OK 버튼이 눌러진 경우
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case ACT_HEALTH_ADD:
                    // 목록을 다시 가져와서 화면을 갱신한다.
                    update();
                    break;
                case ACT_HEALTH_DEL:
                    // The id is read back from the result's int_tag extra, the key the
                    // confirmation was started with; a missing extra yields 0, which goes to
                    // delete as is.
                    delete(data.getIntExtra("int_tag", 0));
                    break;
            }
        }
    }

    public void update() {
        // 프레그먼트 로드가 된 경우
        // && 액티비티가 Null이 아닌 경우 (오류방지)
        if(bFragLoad == true && getActivity() != null) {
            // An AsyncTask instance can run only once, so each refresh builds a new one.
            new UpdateList_Health().execute();
        }
    }


    // 기록삭제
    private void delete(int _id) {
        HealthDAO dao = null;

        try {
            dao = HealthDAO.open(getActivity());
            // The list reloads only when delete reports true; an exception is printed and the list
            // is left as it was, and the DAO is closed in finally either way.
            if(dao.delete(_id)) {
                update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(dao != null) dao.close();
        }
    }

    // 목록 출력 Work Thread 생성하기
    private class UpdateList_Health extends AsyncTask<Void, Void, Void>
    {
        // Filled in the background; arHealth, which the list draws from, takes it on the UI thread.
        private final ArrayList<HealthItem> arLoaded = new ArrayList<HealthItem>();

        /**
         * A dialog is created only if none is showing, so overlapping refreshes share one dialog
         * and the first task to finish dismisses it.
         */
        @Override
        protected void onPreExecute()
        {
            // Progress Dialog가 null 값이거나
            // 화면에 현재 출력되지 않은 경우
            if(pDlg == null || pDlg.isShowing() == false) {
                // Progress Dialog 생성 및 시작
                pDlg = ProgressDialog.show(getActivity(), "", getActivity().getResources().getString(R.string.wait));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            HealthDAO dao = null;

            try {
                dao = HealthDAO.open(getActivity());
                // Only the year of calToday goes into the query; the other two arguments are fixed
                // at 0.
                Cursor cur = dao.select(0, calToday.get(Calendar.YEAR), 0);

                // fWidth and fWeight carry the previous row's values; they start at 0, so the
                // first row gets no change values.
                float fWidth = 0.0f;
                float fWeight = 0.0f;
                if(cur.getCount() > 0) {
                    while(cur.moveToNext()) {
                        HealthItem item = new HealthItem();
                        item.set_id( cur.getInt( cur.getColumnIndex("_id") ) );
                        item.setRegDate(cur.getString(cur.getColumnIndex("RegMonth")) + "월 "
                                        + cur.getString(cur.getColumnIndex("RegDay")) + "일");
                        // A change is this row minus the previous row, e.g. a previous weight of
                        // 70.0 and a current one of 68.5 give -1.5; a row that follows one with
                        // zero width or weight also gets no change.
                        if( fWidth > 0 && fWeight > 0 ) {
                            item.setfWidthChange( cur.getFloat(cur.getColumnIndex("Width")) - fWidth );
                            item.setfWeightChange( cur.getFloat(cur.getColumnIndex("Weight")) - fWeight );
                        }
                        fWidth = cur.getFloat(cur.getColumnIndex("Width"));
                        fWeight = cur.getFloat(cur.getColumnIndex("Weight"));
                        item.setfWidth( fWidth );
                        item.setfWeight( fWeight );
                        item.setEtcMemo(cur.getString(cur.getColumnIndex("EtcMemo")));

                        // Width is divided by 100 and squared, so width 170 and weight 65 give 65
                        // / (1.7 × 1.7) ≈ 22.49; a zero width divides by zero, which for floats
                        // yields Infinity or NaN rather than an exception.
                        float fBMI = fWeight / ((fWidth /100) * (fWidth /100));
                        item.setfBMI(fBMI);

                        arLoaded.add(item);
                    }
                }

                // When an exception is thrown, the rows added to arLoaded before it are still
                // shown by onPostExecute.
                if(cur.isClosed() == false) cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(dao != null) dao.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if(pDlg != null && pDlg.isShowing())
            {
                pDlg.dismiss();
            }

            // onPostExecute runs on the UI thread, after the background fill of arLoaded.
            arHealth.clear();
            // The swap happens here rather than in doInBackground because the adapter reads
            // arHealth on the UI thread; notifyDataSetChanged then redraws the list.
            arHealth.addAll(arLoaded);
            adpHealth.notifyDataSetChanged();
            // The title is written after each load, so it shows the year that was queried, padded
            // to four digits.
            tvCalTitle.setText(String.format("%04d년", calToday.get(Calendar.YEAR) ));
        }

    }
}
