/*
 * newInstance keeps the asset path, title, caption and caption visibility in the arguments bundle,
 * and the loader in a plain field. onCreateView inflates the page, fills in the texts and applies
 * the stored caption state without animation. It then asks the loader for the photo, taking a
 * drawable returned at once or one handed to the callback later. setCaptionVisible writes the
 * arguments first and touches the panel only while a view exists, so the arguments alone hold the
 * caption state.
 */
package com.mivorio.dev623845.app813148;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private DrawableLoader loader;
    /**
     * Non-null only between onCreateView and onDestroyView; setCaptionVisible uses it to tell
     * whether there is a view to update.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, DrawableLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Unanimated, so a freshly made page starts in the stored state without a fade.
        showCaption(false);

        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        // A fragment recreated with its activity has lost the loader it was given.
        if (loader == null) {
            loader = DrawableLoader.create(getActivity());
        }
        // A non-null return is set right away below; the callback covers an image that arrives
        // later and writes straight to the captured ImageView.
        BitmapDrawable drawable = loader.load(args.getString(ARG_ASSET_PATH), new DrawableLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable loaded) {
                photo.setImageDrawable(loaded);
            }
        });
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later setCaptionVisible only records the state instead of reaching
        // into a destroyed view.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption. Kept in the arguments, so it also applies to a view
     * made later and to the fragment restored after its activity is recreated.
     */
    public void setCaptionVisible(boolean visible, boolean animated) {
        // Written before the view check so the state is kept even when the fragment has no view
        // yet.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel != null) {
            showCaption(animated);
        }
    }

    private void showCaption(boolean animated) {
        boolean visible = getArguments().getBoolean(ARG_CAPTION_VISIBLE);
        // Fades only when the state really changes; setting the state a panel already has just
        // reapplies its visibility, with no animation.
        if (animated && visible != (captionPanel.getVisibility() == View.VISIBLE)) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
        // INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
