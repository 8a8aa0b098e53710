/*
 * Shows one highlight style editor per note type and saves each editor's styles when the fragment
 * pauses. The activity-scoped HlTypeEditorViewModel owns the list of note types and a map from
 * style group registrations to LiveData. Both outlive this fragment's view, so a recreated view
 * reuses them instead of registering again. For each note type, onViewCreated builds an
 * HlTypeEditorView with its own HlTypeEditorAdapter and subscribes an observer for that adapter to
 * the type's LiveData, while editorViews keeps the views for onPause.
 */
package com.selravel.jwhelper.ui.settings.styles;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListTypeImpl;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.search.BibleStringParser$LocaleDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class HlStylesFragment extends Fragment {
    public HlTypeEditorViewModel viewModel;
    /**
     * Filled in onViewCreated and read in onPause; it holds one view per note type of the current
     * view.
     */
    public final ArrayList editorViews = new ArrayList<>();
    public ViewModelProvider mVmProvider;
    public final ContentViewModelFactory vmFactory = ContentViewModelFactory.instance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVmProvider = new ViewModelProvider(getActivity(), vmFactory);
        return inflater.inflate(R.layout.settings_fragment_hl, container, false);
    }

    @Override
    public void onPause() {
        // viewModel stays null until onViewCreated, so a pause before any view was created saves
        // nothing.
        if (viewModel != null) {
            for (HlTypeEditorView view : (ArrayList<HlTypeEditorView>) editorViews) {
                HlTypeEditorAdapter adapter = (HlTypeEditorAdapter) view.mListView.getAdapter();
                HlTypeEditorViewModel hlTypeViewModel = viewModel;
                // Each editor is saved under the note type of its own adapter, one save call per
                // editor.
                hlTypeViewModel.save(adapter.userNoteType);
            }
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup rootContainer = view.findViewById(R.id.settings_tab_hl_editors);
        // The list outlives the view; without clearing it, editors from an earlier view would stay
        // in it and be saved again in onPause.
        editorViews.clear();
        
        HlTypeEditorViewModel vmObject = mVmProvider.get(HlTypeEditorViewModel.class);
        this.viewModel = vmObject;
        // The note type list is built once per view model: the default type, the permanent default
        // type, then a project note type keyed by ProjectKeyImpl with "dummy" and Locale.ENGLISH,
        // giving three editors.
        if (vmObject.availableNoteTypes == null) {
            ArrayList list = new ArrayList();
            vmObject.availableNoteTypes = list;
            UserNoteListTypeImpl notetypeDefault = UserNoteListType.NOTE_TYPE_DEFAULT;
            list.add(notetypeDefault);
            ArrayList availableNoteTypes = vmObject.availableNoteTypes;
            UserNoteListTypeImpl notetypePermanent = UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT;
            availableNoteTypes.add(notetypePermanent);
            vmObject.availableNoteTypes.add(new UserNoteListType$ProjectNoteType(new ProjectKeyImpl("dummy", Locale.ENGLISH)));
        }

        for (UserNoteListType noteType : (ArrayList<UserNoteListType>) this.viewModel.availableNoteTypes) {
            // Each editor fills the container's width, wraps its height and gets a bottom margin
            // of Trace.convertDpInPx(15).
            LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = Trace.convertDpInPx(15);
            HlTypeEditorView editorView = new HlTypeEditorView(rootContainer.getContext());
            TextView textTitle = editorView.mTitle;
            TextView textDesc = editorView.mDescription;
            
            UserNoteListTypeImpl notetypeDefault = UserNoteListType.NOTE_TYPE_DEFAULT;
            UserNoteListTypeImpl notetypePermanent = UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT;
            // Types are matched by identity against the shared constants. A type that is neither
            // of them and not a ProjectNoteType keeps the editor view's default title and
            // description.
            if (noteType == notetypeDefault) {
                textTitle.setText(R.string.label_notetype_default);
                textDesc.setText(R.string.settings_hl_desc_type_default);
            } else if (noteType == notetypePermanent) {
                textTitle.setText(R.string.label_notetype_permanent);
                textDesc.setText(R.string.settings_hl_desc_type_permanent);
            } else if (noteType instanceof UserNoteListType$ProjectNoteType) {
                textTitle.setText(R.string.label_notetype_study);
                textDesc.setText(R.string.settings_hl_desc_type_study);
            }

            HlTypeEditorAdapter adapter = new HlTypeEditorAdapter();
            editorView.mListView.setAdapter(adapter);
            rootContainer.addView(editorView, layoutParams);
            
            // Reuse the style group registration of this note type, or register a new one
            BibleStringParser$LocaleDataCache registrations = viewModel.mRegistrations;
            // A linear scan over the map's keys finds the registration whose type is this same
            // instance, because the map is keyed by registration rather than by type.
            Iterator iterator = registrations.keySet().iterator();
            HlStyleGroupRegistryHelper$HlGroupRegistration registration = null;
            while (iterator.hasNext()) {
                HlStyleGroupRegistryHelper$HlGroupRegistration candidate = (HlStyleGroupRegistryHelper$HlGroupRegistration) iterator.next();
                if (candidate.type == noteType) {
                    registration = candidate;
                    break;
                }
            }
            MutableLiveData observableData;
            // With none found, a new registration gets fresh LiveData in the map and is registered
            // as a consumer with the map's owner, cast to HlInfoRegistry. The LiveData is seeded
            // with the handle's current styles.
            if (registration == null) {
                registration = new HlStyleGroupRegistryHelper$HlGroupRegistration(registrations, noteType);
                observableData = new MutableLiveData();
                registrations.put(registration, observableData);
                registration.handle = (HlInfoRegistry$HlGroupHandleImpl) ((HlInfoRegistry) registrations.owner)
                        .registerConsumer(noteType, registration);
                observableData.setValue(registration.handle.getStyles());
            } else {
                // A reused registration keeps its LiveData, whose last value the new observer
                // receives once the view lifecycle is active.
                observableData = (MutableLiveData) registrations.get(registration);
            }
            // The adapter is bound to this note type and receives the group's styles through this
            // observer. Observation follows the fragment view's lifecycle.
            observableData.observe(getViewLifecycleOwner(), new MenuHostHelper(this, adapter, noteType, (byte) 26, false));
            editorViews.add(editorView);
       }


    }

}
