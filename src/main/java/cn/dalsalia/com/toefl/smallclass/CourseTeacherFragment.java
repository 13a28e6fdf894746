/*
 * Shows the teachers of one course in a list. The course id is read from the fragment arguments
 * when the view is built, and each start posts a request for that course's teacher list. When the
 * response's errorCode is "0", the msgBody array is parsed into entities and a new adapter is
 * bound to the list view; failures leave the list unchanged.
 */
package cn.dalsalia.com.toefl.smallclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.CourseTeacherListAdapter;
import cn.dalsalia.com.toefl.domain.CourseTeacherEntity;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class CourseTeacherFragment extends Fragment {

	private final static String THIS_FILE = "SmallClassHomePage";
	
	private LogHelper logHelper;
	/**
	 * Set from the "course_id" argument in onCreateView, which runs before onStart builds the
	 * request URL.
	 */
	private long courseId;// 课程ID
	private ListView teacherListView;
	
	private CourseTeacherListAdapter teacherAdapter;
	private List<CourseTeacherEntity> teacherEntities;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logHelper = LogHelper.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smallclass_course_teacher, null);
		
		
		// 获取课程的ID
		courseId = this.getArguments().getLong("course_id");
		
		teacherListView = (ListView) view.findViewById(R.id.course_teacher_list);
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so returning to this fragment fetches the list again and rebinds
		// it.
		getTeacherListData();
	}
	
	
	/**
	 * Call only after teacherEntities is filled; each call creates a fresh adapter instead of
	 * updating the old one.
	 */
	private void initData() {
		teacherAdapter = new CourseTeacherListAdapter(getActivity(), teacherEntities);
		teacherListView.setAdapter(teacherAdapter);
	}
	
	
	/**
	 * 获取老师列表数据
	 */
	private void getTeacherListData() {
		
		// Headers go onto the shared client before the post so that this request carries them.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), getActivity(), false);
		
		// For course id 42 this gives ".../teacherlist/42.json".
		String uri = "http://api.school.example/api/course/teacherlist/" + courseId + ".json";
		
		DalsaLiaEduProjectClient.postParams(uri, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultString = new String(responseBody);
				
				logHelper.logd(THIS_FILE, "resultString" + resultString);
				
				// json字段返回错误代码,0代表没有错误
				JSONObject jsStr = (JSONObject) JSON.parse(resultString);
				// 返回错误代码
				String code = (String) jsStr.get("errorCode");
				// 成功后的操作
				if (code.equals("0")) {
					
					// msgBody holds a JSON array, and each element becomes one
					// CourseTeacherEntity.
					teacherEntities = JSON.parseArray(jsStr.getString("msgBody"), CourseTeacherEntity.class);
					
					initData();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
