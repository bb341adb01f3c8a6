/*
 * Dialog showing one of two known radio layouts that reports each tapped button to a callback with
 * the layout and group ids. It can check a default button and relabel buttons. The layout id picks
 * which binding onCreateView inflates. onViewCreated finds that binding's radio group once, wires
 * each RadioButton child to this fragment, then applies the default and the texts. A layout id of
 * 0, left by the no-argument constructor, makes onCreate close the dialog and onCreateView return
 * no view.
 */
package com.evrovex.android.mobile.seat.ui.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.databinding.FragmentLaneCallPriorityRadioBinding;
import com.evrovex.android.mobile.seat.databinding.FragmentLaneDialogMsgTypeRadioBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectRadioDialogFragment extends BaseDialogFragment implements OnClickListener {

    /**
     * Maps a button's view id to its label; buttons with no entry keep the text from the layout.
     */
    private Map<Integer, String> radioTextsMap;
    private int layoutId;
    private SelectRadioCallback callback;
    /**
     * -1 means check nothing; an id that matches none of the buttons is ignored as well.
     */
    private int defaultCheckedButtonId;
    private boolean dismissed;
    /**
     * When true, the call priority layout hides its first button.
     */
    private boolean closeDefault;

    public interface SelectRadioCallback {
        void onRadioSelected(int layoutId, int radioGroupId, int buttonId);
    }

    /**
     * For the system alone, which makes a shown dialog again after a rotation. The layout and the
     * callback came from the host and are gone then, so that dialog closes at once.
     */
    public SelectRadioDialogFragment() {
    }

    /**
     * resLayoutId must be one of the two layouts onCreateView knows, or view creation throws.
     */
    public SelectRadioDialogFragment(int resLayoutId, SelectRadioCallback selectRadioCallback, int defaultCheckButtonId, Map<Integer, String> textsMap) {
        this.layoutId = resLayoutId;
        this.callback = selectRadioCallback;
        this.defaultCheckedButtonId = defaultCheckButtonId;
        this.radioTextsMap = textsMap;
    }

    public SelectRadioDialogFragment(int resLayoutId, SelectRadioCallback selectRadioCallback, int defaultCheckButtonId, Map<Integer, String> textsMap, boolean closeDefault) {
        this(resLayoutId, selectRadioCallback, defaultCheckButtonId, textsMap);
        this.closeDefault = closeDefault;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutId == 0) {
            // Turns off dialog mode before dismissing, so no dialog window is built for a fragment
            // that has no layout.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    private FragmentLaneCallPriorityRadioBinding laneCallPriorityRadioBinding;
    private FragmentLaneDialogMsgTypeRadioBinding laneDialogMsgTypeRadioBinding;
    private RadioGroup radioGroup;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layoutId == R.layout.fragment_lane_call_priority_radio) {
            laneCallPriorityRadioBinding = DataBindingUtil.inflate(inflater, layoutId, container, false);
            if (closeDefault) {
                // GONE rather than INVISIBLE, so the hidden button takes no space in the group.
                laneCallPriorityRadioBinding.laneCallPriorityRadio0.setVisibility(View.GONE);
            }
            return laneCallPriorityRadioBinding.getRoot();
        } else if (layoutId == R.layout.fragment_lane_dialog_msg_type_radio) {
            laneDialogMsgTypeRadioBinding = DataBindingUtil.inflate(inflater, layoutId, container, false);
            return laneDialogMsgTypeRadioBinding.getRoot();
        } else if (layoutId == 0) {
            // made again by the system and closing
            return null;
        } else {
            // Any other layout id fails here rather than showing a view with no radio group wired.
            throw new IllegalArgumentException("unknown layoutId:" + layoutId);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Wiring runs once per view. While radioGroup is set, later calls return here.
        if (radioGroup != null) {
            return;
        }

        // Only the binding for the inflated layout is non-null, so at most one branch matches.
        if (laneCallPriorityRadioBinding != null) {
            radioGroup = laneCallPriorityRadioBinding.laneCallPriorityRadioGroup;
        } else if (laneDialogMsgTypeRadioBinding != null) {
            radioGroup = laneDialogMsgTypeRadioBinding.laneDialogMsgRadioGroup;
        }

        if (radioGroup != null) {
            int count = radioGroup.getChildCount();
            List<RadioButton> radioButtonList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                View radioView = radioGroup.getChildAt(i);
                // Children that are not RadioButtons are skipped and get no listener.
                if (radioView instanceof RadioButton) {
                    radioButtonList.add((RadioButton) radioView);
                    radioView.setOnClickListener(this);
                }
            }

            if (defaultCheckedButtonId != -1) {
                RadioButton defaultRadioButton = null;
                for (RadioButton rb : radioButtonList) {
                    if (rb.getId() == defaultCheckedButtonId) {
                        defaultRadioButton = rb;
                        break;
                    }
                }
                if (defaultRadioButton != null) {
                    // Checks through the group, so the group clears any button checked before.
                    radioGroup.check(defaultRadioButton.getId());
                }
            }

            if (radioTextsMap != null && !radioTextsMap.isEmpty()) {
                for (RadioButton rb : radioButtonList) {
                    // The int id is autoboxed for the lookup; a missing entry gives null and
                    // leaves that button's text alone.
                    String text = radioTextsMap.get(rb.getId());
                    if (text != null) {
                        rb.setText(text);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fires on clicks rather than check changes, so tapping an already checked button still
        // calls back.
        if (v instanceof RadioButton) {
            RadioButton rb = (RadioButton) v;
            if (radioGroup != null && callback != null) {
                // The layout id comes first, letting one callback tell the two layouts apart.
                callback.onRadioSelected(this.layoutId, radioGroup.getId(), rb.getId());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a newly made view gets wired again in onViewCreated instead of hitting the
        // early return.
        radioGroup = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Set after the base dismiss, so isDismissed reports true only once the dialog has closed.
        dismissed = true;
    }

    public boolean isDismissed(){
        return dismissed;
    }
}
