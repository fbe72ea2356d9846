package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.DirectoryInfoLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class DirectoryDetailFragment extends ToolbarFragment {

    CompositeDisposable disposables = new CompositeDisposable();
    long directoryId = -1;
    Toolbar toolbar;

    public static DirectoryDetailFragment newInstance(long directoryId, boolean transition, String transitionName) {
        DirectoryDetailFragment fragment = new DirectoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("directory_id", directoryId);
        bundle.putBoolean("transition", transition);

        if (transition) {
            bundle.putString("transition_name", transitionName);
        }

        fragment.g(bundle);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (h() != null) {
            directoryId = h().getLong("directory_id");
        }
    }

    @TargetApi(21)
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_directory_detail, container, false);

        toolbar = (Toolbar) contentView.findViewById(R.id.tb_toolbar);
        setupToolbar();

         n().a()
                .b(R.id.container, DirectorySongsFragment.newInstance(directoryId))
                .b();
        return contentView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        com.afollestad.appthemeengine.a_2.a(this, ThemeUtils.getThemeKey(k()));
    }

    @Override
    public void d() {
        super.d();
        Analytics.logScreen(k(),"");
    }

    @Override
    public void f() {
        super.f();

        if (disposables != null) disposables.clear();

        s manager = n();
        Fragment fragment = manager.a(R.id.container);

        if (fragment != null) {
            manager.a()
                    .a(fragment).c();
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        d(true);
    }

    private void setupToolbar() {
        ((AppCompatActivity) k()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) k()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        disposables.add(Single.fromCallable(() -> DirectoryInfoLoader.getDirectory(k(), directoryId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    actionBar.a(info.name);
                }, error -> error.printStackTrace()));


        actionBar.c(true);
        actionBar.b(true);
    }


}
