/*
 * Binds OnLineManageActivity's two ImageView fields to their layout ids through ButterKnife's
 * Finder. findRequiredView throws, quoting the field description, when an id is absent from the
 * source. reset sets both fields back to null.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvizo.teachertools_shuzhou.R;

public class OnLineManageActivity$$ViewInjector<T extends OnLineManageActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.online_top_imgView, "field 'onlineTopImgView'");
        target.onlineTopImgView = finder.castView(view, R.id.online_top_imgView, "field 'onlineTopImgView'");
        view = finder.findRequiredView(source, R.id.online_buttom_imgView, "field 'onlineButtomImgView'");
        target.onlineButtomImgView = finder.castView(view, R.id.online_buttom_imgView, "field 'onlineButtomImgView'");
    }

    @Override
    public void reset(T target) {
        target.onlineTopImgView = null;
        target.onlineButtomImgView = null;
    }

}
