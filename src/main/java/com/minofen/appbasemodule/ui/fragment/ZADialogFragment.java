/*
 * Dialog fragment that lets an optional delegate supply its content view and adjust the created
 * Dialog, while each overridden lifecycle callback wraps the super call between matching start and
 * end calls on ActivityInfo. The delegate is held only in a plain field, so it has to be set
 * before the framework creates the view and the dialog. A fragment recreated from saved state has
 * no delegate until one is set again, and it falls back to the default DialogFragment behaviour.
 */
package com.minofen.appbasemodule.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;

public class ZADialogFragment extends DialogFragment {
    /**
     * Optional delegate; when it is null, the stock DialogFragment view and dialog are used.
     */
    ZADiaogFragmentInterface zaDiaogFragmentInterface;

    public void setZADialogFragmentInterface(ZADiaogFragmentInterface zaDiaogFragmentInterface) {
        this.zaDiaogFragmentInterface = zaDiaogFragmentInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches end the trace only after the view is obtained, so the traced span covers
        // either the delegate's inflation or the default one.
        ActivityInfo.startTraceFragment(ZADialogFragment.this.getClass().getName());
        if (zaDiaogFragmentInterface != null) {
            View view = zaDiaogFragmentInterface.onCreateView(this, inflater, container, savedInstanceState);
            ActivityInfo.endTraceFragment(ZADialogFragment.this.getClass().getName());
            return view;
        } else {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            ActivityInfo.endTraceFragment(ZADialogFragment.this.getClass().getName());
            return view;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is built first and only then handed to the delegate, so the delegate
        // changes its settings rather than replacing it; the same object is returned either way.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (zaDiaogFragmentInterface != null) {
            zaDiaogFragmentInterface.onCreateDialog(dialog, savedInstanceState);
        }
        return dialog;
    }

    public interface ZADiaogFragmentInterface {
        View onCreateView(ZADialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState);

        void onCreateDialog(Dialog dialog, Bundle savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
            super.show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() and this are passed on both sides, so the start and end calls refer to the
        // same host and fragment.
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(getActivity(), this);
        super.onPause();
        ActivityInfo.endOnPauseFragment(getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }
}
