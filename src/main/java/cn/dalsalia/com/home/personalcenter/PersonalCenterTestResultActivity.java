/*
 * Lists the user's test scores fetched from the server and opens a detail screen for a chosen
 * test. onCreate binds the list and four state views (loading, error, timeout, no data), then
 * either posts the score request or, with no network connection, shows only the error view. The
 * async handler's callbacks switch between these views: onStart shows loading, onSuccess passes
 * the body to handleSuccess, and onFailure shows the timeout view, whose button retries. Tapping a
 * list row opens the detail screen only when the local database holds a commit record for that
 * test's name.
 */
package cn.dalsalia.com.home.personalcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.ToeflTestResultListAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.CommitPagerRecord;
import cn.dalsalia.com.toefl.domain.NewTestResultEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**托福测试结果*/
public class PersonalCenterTestResultActivity extends Activity {

	private ListView resultListView;
    private List<NewTestResultEntity> testEntities;
    private ToeflTestResultListAdapter listAdapter;
    private ToeflDBAdapter mDbAdapter;
    private View mLoadingView;
    private View mErrorView;
    private RelativeLayout mNoDataView;
    private View mTimeView;
    private String userid;
	private ActionBar mActionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toefl_test_result_fragment);
		// Local database, used later to look up saved answer records for a tapped test.
		mDbAdapter = ToeflDBAdapter.getInstance(this);
		resultListView = (ListView)findViewById(R.id.toefl_test_result_list);
		mLoadingView = findViewById(R.id.test_result_progressLayout);
	    mErrorView = findViewById(R.id.test_result_errorLayout);
	    mTimeView = findViewById(R.id.test_result_noDataLayout);
	    mNoDataView = (RelativeLayout)findViewById(R.id.test_result_no);
	    // The stored user id is sent with every score request.
	    userid = PrefHelper.getUserId(this);
	    initActionBar();
	    
	    // Without a connection no request is made and only the error view is shown.
	    if(CommonUtils.isNetworkConnection(this)){
	    	getDataFromService();
	    }else{
	    	mLoadingView.setVisibility(View.GONE);
	    	mNoDataView.setVisibility(View.GONE);
	    	mTimeView.setVisibility(View.GONE);
	    	resultListView.setVisibility(View.GONE);
	    	mErrorView.setVisibility(View.VISIBLE);
	    }
	    monitorWidgetListener();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            break;
        default:
            // Items other than home go to the default handling.
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
	
	private void initActionBar() {
        this.setTitle(R.string.test_result);
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }
	
	/**
     * 请求失败，显示超时界面并允许重新加载
     */
    private void getDataFailure() {
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        mTimeView.setVisibility(View.VISIBLE);
        // The retry button shows loading again and repeats the same request.
        LinearLayout againButton = (LinearLayout) mTimeView.findViewById(R.id.load_timeout_ll);
        againButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingView.setVisibility(View.VISIBLE);
                mTimeView.setVisibility(View.GONE);
                getDataFromService();
            }

        });
    }
	
	private void getDataFromService(){
        // Request headers are added to the shared client before each post.
        AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, false);
        String mtype = Build.MODEL;
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("devceid", CommonUtils.getDeviceId(this));
        params.put("devicetype", mtype);
        // Asks only for scores of the TPO class type.
        params.put("classtype", "TPO");
		// The response callbacks update the views on the caller's thread, so the views can be
		// changed directly.
		DalsaLiaEduProjectClient.post("user/testScore.json",params,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				resultListView.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.GONE);
		        mLoadingView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				 mLoadingView.setVisibility(View.GONE);
				 // The body is decoded with the platform default charset.
				 String resultString = new String(response);
				 handleSuccess(resultString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				getDataFailure();
			}
		});
	}
	
	private void handleSuccess(String resultString){
		// Expects a JSON object with errorCode and msgBody; a null parse result shows the no-data
		// view.
		JSONObject json = (JSONObject)JSON.parse(resultString);
		if(json != null){
			// errorCode "0" means success; any other code shows the no-data view.
			if(((String)json.get("errorCode")).equals("0")){
				mNoDataView.setVisibility(View.GONE);
				resultListView.setVisibility(View.VISIBLE);
				// msgBody is parsed as an array of score entries; an empty or missing array shows
				// the no-data view over the list.
				testEntities = JSON.parseArray(json.getString("msgBody"),NewTestResultEntity.class);
				if(testEntities != null && testEntities.size() > 0){
					initData();
				}else{
					mNoDataView.setVisibility(View.VISIBLE);
				}
			}else{
				mNoDataView.setVisibility(View.VISIBLE);
			}
		}else{
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData(){
        // The adapter is built over the parsed list, so row positions map directly to entries in
        // testEntities.
        listAdapter = new ToeflTestResultListAdapter(this, testEntities);
        resultListView.setAdapter(listAdapter);
	}
	
	private void monitorWidgetListener(){
	    resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long rowid) {
					// The row position indexes testEntities, the same list the adapter shows.
					NewTestResultEntity testEntity = testEntities.get(position);
					String testPager = testEntity.getName();
					// Looks up the latest locally saved submission for this test name; without one
					// the detail screen is not opened.
					CommitPagerRecord commitRecord = mDbAdapter.getLatestCommitRecord(testPager);
					if(commitRecord != null){
						Intent intent = new Intent(PersonalCenterTestResultActivity.this,PersonalCenterTestResultFrameManager.class);
						// The detail screen gets the test name and product id as extras.
						intent.putExtra("testResultPager", testPager);
						intent.putExtra("productid", testEntity.getProductid());
						PersonalCenterTestResultActivity.this.startActivity(intent);
					}else{
						// Toast shown when no saved answer record exists for this test.
						Toast.makeText(PersonalCenterTestResultActivity.this, "未找到答题结果", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}
}
