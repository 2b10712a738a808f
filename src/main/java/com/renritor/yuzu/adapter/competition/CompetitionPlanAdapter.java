/*
 * Binds each match of a competition schedule to a reused row view, showing the match type,
 * referee, match number and one or two names on each side. Two flags pick the row layout:
 * main-page live mode, main-page results mode (with scores), and a non-main mode that shows an
 * arrow instead of scores. Changing a flag affects only rows bound after the change.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPlanBean;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionPlanAdapter extends MBaseAdapter {

	ArrayList<CompetitionPlanBean> list;
	Activity activity;
	/**
	 * isMain and islive start true, so the default row is the live main-page layout. Their setters
	 * do not refresh the list themselves.
	 */
	boolean isMain = true;
	boolean islive = true;

	public CompetitionPlanAdapter(Activity activity,
			ArrayList<CompetitionPlanBean> list) {
		this.activity = activity;
		this.list = list;
	}

	public boolean isMain() {
		return isMain;
	}

	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}

	public boolean isIslive() {
		return islive;
	}

	public void setIslive(boolean islive) {
		this.islive = islive;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		ViewHolder holder;
		// The layout is inflated and searched only once per row view, and the ViewHolder kept in
		// the tag lets recycled views skip findViewById.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = activity.getLayoutInflater().inflate(
					R.layout.zyl_competition_plan_adapter, null);

			holder.format = (TextView) convertview.findViewById(R.id.format);
			holder.num_text = (TextView) convertview
					.findViewById(R.id.num_text);
			holder.judgment = (TextView) convertview
					.findViewById(R.id.judgment);
			holder.left_person_one = (TextView) convertview
					.findViewById(R.id.left_person_one);
			holder.left_person_two = (TextView) convertview
					.findViewById(R.id.left_person_two);
			holder.right_person_one = (TextView) convertview
					.findViewById(R.id.right_person_one);
			holder.right_person_two = (TextView) convertview
					.findViewById(R.id.right_person_two);
			holder.left_grade = (TextView) convertview
					.findViewById(R.id.left_grade);
			holder.right_grade = (TextView) convertview
					.findViewById(R.id.right_grade);
			holder.arrow = (ImageView) convertview.findViewById(R.id.arrow);
			holder.space = (LinearLayout) convertview.findViewById(R.id.space);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		CompetitionPlanBean bean = list.get(position);
		// Every branch sets the arrow, spacer and both scores explicitly, because a recycled view
		// still carries the visibility left by its previous row.
		if (isMain) {
			holder.arrow.setVisibility(View.GONE);
			if (islive) {
				holder.left_grade.setVisibility(View.GONE);
				holder.right_grade.setVisibility(View.GONE);
				// In live mode the first row drops its top spacer so the list starts flush, and
				// every later row keeps it.
				if (position == 0) {
					holder.space.setVisibility(View.GONE);
				} else {
					holder.space.setVisibility(View.VISIBLE);
				}
			} else {
				holder.space.setVisibility(View.VISIBLE);
				BasicBSONObject result = bean.getResult();
				// Scores appear only when the result holds both keys; for example {vs1: 3, vs2: 1}
				// shows 3 and 1, while a null result or a missing key hides both.
				if (result != null && result.containsField("vs1")
						&& result.containsField("vs2")) {
					holder.left_grade.setVisibility(View.VISIBLE);
					holder.right_grade.setVisibility(View.VISIBLE);
					holder.left_grade.setText(result.getString("vs1"));
					holder.right_grade.setText(result.getString("vs2"));
				} else {
					holder.left_grade.setVisibility(View.GONE);
					holder.right_grade.setVisibility(View.GONE);
				}
			}

		} else {
			holder.space.setVisibility(View.VISIBLE);
			holder.left_grade.setVisibility(View.GONE);
			holder.right_grade.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
		}

		holder.format.setText(bean.getType());
		// A null or empty referee name falls back to a fixed "none" label rather than an empty
		// suffix.
		if (bean.getJudge_name() == null || bean.getJudge_name().isEmpty())
			holder.judgment.setText("裁判：无");
		else
			holder.judgment.setText("裁判：" + bean.getJudge_name());
		// The match number is shown as the bean's index wrapped in a prefix and a suffix, for
		// example index 4 becomes the label for match 4.
		holder.num_text.setText("第" + bean.getIndex() + "场");
		BasicBSONList vs1 = bean.getVs1();
		BasicBSONList vs2 = bean.getVs2();
		// Each side shows its one or two entries, converted to text with + ""; a list of size 0 or
		// more than 2 hides both name views.
		if (vs1.size() == 1) {
			holder.left_person_one.setVisibility(View.VISIBLE);
			holder.left_person_two.setVisibility(View.GONE);
			holder.left_person_one.setText(vs1.get(0) + "");
		} else if (vs1.size() == 2) {
			holder.left_person_one.setVisibility(View.VISIBLE);
			holder.left_person_two.setVisibility(View.VISIBLE);
			holder.left_person_one.setText(vs1.get(0) + "");
			holder.left_person_two.setText(vs1.get(1) + "");
		} else {
			holder.left_person_one.setVisibility(View.GONE);
			holder.left_person_two.setVisibility(View.GONE);
		}
		if (vs2.size() == 1) {
			holder.right_person_one.setVisibility(View.VISIBLE);
			holder.right_person_two.setVisibility(View.GONE);
			holder.right_person_one.setText(vs2.get(0) + "");
		} else if (vs2.size() == 2) {
			holder.right_person_one.setVisibility(View.VISIBLE);
			holder.right_person_two.setVisibility(View.VISIBLE);
			holder.right_person_one.setText(vs2.get(0) + "");
			holder.right_person_two.setText(vs2.get(1) + "");
		} else {
			holder.right_person_one.setVisibility(View.GONE);
			holder.right_person_two.setVisibility(View.GONE);
		}
		return convertview;
	}

	class ViewHolder {
		TextView format;
		TextView num_text;
		TextView judgment;
		TextView left_person_one;
		TextView right_person_one;
		TextView left_person_two;
		TextView right_person_two;
		TextView left_grade;
		TextView right_grade;
		ImageView arrow;
		LinearLayout space;
	}
}
