package cn.dalsalia.com.toefl.smallclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;

/**
 * 课程介绍: the first page of the course detail, showing the course description (HTML) passed
 * in the "description" argument.
 */
public class CourseIntroduceFragment extends Fragment {

	private TextView introduceText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smallclass_course_introduce, null);
		introduceText = (TextView) view.findViewById(R.id.course_introduce_text);
		String description = getArguments().getString("description");
		if (description != null) {
			introduceText.setText(Html.fromHtml(description));
		}
		return view;
	}
}
