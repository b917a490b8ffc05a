/*
 * Builds one tab page: a title bar styled from stored settings over a container that gets its
 * content fragment once, as a child. The bar's background is the stored title bar image, or the
 * theme colour when none is stored, and its title uses the stored title text colour. Native
 * content gets "title" and "androidParam" arguments; web content is a TMWebFragment given a
 * "load_url".
 */
package com.pelnelix.ventures.navigation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.bean.BottomNavigationBean;

/**
 * A tab with a title bar over its content. The "bottomNavigationBean" argument names the content:
 * the Fragment class androidSrc for a native tab, the page wwwFolderAndroid + androidSrc for a web
 * tab. The title bar reaches under the translucent status bar.
 */
public class PSubjectFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_p_subject, container, false);
        BottomNavigationBean bean = requireArguments().getParcelable("bottomNavigationBean");
        View titleBar = view.findViewById(R.id.p_subject_title_bar);
        // The system's status_bar_height dimension is looked up by name; an id of 0 means it was
        // not found, and the padding stays 0.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        titleBar.setPadding(0, statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0, 0, 0);
        Bitmap titleBarBitmap = TMSharedPUtil.getTMTitleBarColor(requireContext());
        if (titleBarBitmap != null) {
            titleBar.setBackground(new BitmapDrawable(getResources(), titleBarBitmap));
        } else {
            titleBar.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(requireContext())));
        }
        TextView titleTv = view.findViewById(R.id.p_subject_title_tv);
        titleTv.setText(bean.getTitle());
        titleTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(requireContext())));
        // After a recreation the child manager has restored the content, so it is added only when
        // the container is empty.
        if (getChildFragmentManager().findFragmentById(R.id.p_subject_content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.p_subject_content, createContent(bean)).commit();
        }
        return view;
    }

    private Fragment createContent(BottomNavigationBean bean) {
        Bundle bundle = new Bundle();
        if (bean.isNativeX()) {
            // getAndroidSrc must be a full Fragment class name; the fragment factory creates it by
            // reflection through its no-argument constructor.
            Fragment fragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), bean.getAndroidSrc());
            bundle.putString("title", bean.getTitle());
            bundle.putString("androidParam", bean.getAndroidParam());
            fragment.setArguments(bundle);
            return fragment;
        }
        String loadUrl = bean.getWwwFolderAndroid() + bean.getAndroidSrc();
        if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
            bundle.putString("load_url", loadUrl);
        } else {
            bundle.putString("load_url", "file:///android_asset/pages/" + loadUrl);
        }
        return TMWebFragment.newInstance(bundle);
    }
}
