/*
 * Shows the magazine collage templates in a staggered grid of one or two columns and locks the
 * grid until a purchase is recorded. On the first view build, loadSvgbaseConfig takes the template
 * entities and index holders from the app-wide cache in PhotoCollageApp, or parses a plist asset
 * and fills that cache. initRecyclerView then wraps both in a MasonryAdapter. The lock is applied
 * after each adapter is built and again on every resume. The inflated view is kept for the
 * fragment's lifetime, so later view creations reuse the same grid, and scroll state changes are
 * reported to the host activity and to analytics.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.ISvgTemplateIndexHolder;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.control.SvgMagazineEffectBrowserActivity;
import com.tallania.photocollage.ui.view.adapter.MasonryAdapter;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MagazineNormalFragment extends Fragment {

    /**
     * Built once per fragment instance; later onCreateView calls hand back this same view instead
     * of inflating and parsing again.
     */
    private View mContentView;
    private RecyclerView recyclerView;
    private SvgMagazineEffectBrowserActivity parentActivity;
    /**
     * Static, so every instance of this fragment shares it; its value is sent as the payload of
     * each scroll event.
     */
    private static int scrollCount = 0;
    /**
     * Thumbnails matched to parsed templates by position: entry i becomes the icon of the i-th
     * entity in the plist.
     */
    private ArrayList<Integer> templateIconResList = new ArrayList<>();
    /**
     * May be the very list object cached in PhotoCollageApp, so clearing or filling it here
     * changes the shared copy.
     */
    private ArrayList<ISvgTemplateIndexHolder> svgMagazineNormalIndexHolder;
    private HashMap<String, SvgEntity> svgMagazineEntityHashmap = new HashMap<>();
    /**
     * Null until initRecyclerView runs, and updateLock dereferences it, so onResume relies on
     * onCreateView having built it.
     */
    MasonryAdapter masonryAdapter =null;
    /**
     * Re-reads the paid items on every resume, so a purchase made elsewhere unlocks the grid when
     * the user comes back. Either SKU unlocks it; the match is a substring test on the stored
     * string. masonryAdapter is set in onCreateView, so it must already exist here.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLock();
    }

    /** A new adapter starts unlocked, so every one that initRecyclerView builds takes the lock too. */
    private void updateLock() {
        String paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        boolean isPurchased=(paidItem.contains(PhotoCollageIAPUtils.SKU)|| paidItem.contains(PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC));
        masonryAdapter.setLock(!isPurchased);
        masonryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SvgMagazineEffectBrowserActivity, or this cast throws
        // ClassCastException.
        parentActivity = (SvgMagazineEffectBrowserActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // loadSvgbaseConfig has to run before initRecyclerView, because the adapter is constructed
        // from the list and map it fills.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.magazine_page_one, null);
            loadSvgbaseConfig();
            SvgMagazineEffectBrowserActivity context = (SvgMagazineEffectBrowserActivity)mContentView.getContext();

            if(context.isOneNumColumns()){
                initRecyclerView("one_colums");
            }else {
                initRecyclerView("two_colums");
            }
        } else {
            // The kept view may still be attached to the container of an earlier view cycle;
            // returning it while it has a parent would make the framework's addView throw
            // IllegalStateException.
            ViewGroup viewGroup = (ViewGroup) mContentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mContentView);
            }
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after every onCreateView, including ones that return the kept view;
        // setOnScrollListener replaces the single listener rather than adding a second one.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on every state change, so one fling can send several events as the list
                // goes from dragging to settling to idle.
                parentActivity.classicdealPurchaseBarAnim(false);
                Utils.sendFirebaseBundle("m_template_magascroll", "magzineholiday",""+scrollCount);

            }
        });
    }

    /**
     * Appends rather than replaces, and runs once per view build through loadSvgbaseConfig. The
     * order must follow the plist's template order, and the plist must have no more entries than
     * this list, or get(i) in loadSvgbaseConfig throws IndexOutOfBoundsException.
     */
    private void initData() {
        templateIconResList.add(R.mipmap.m_20b_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_19a_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_19a_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_20a_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_21a_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_21b_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_01a_x_0_v3_val_01_thumb);
        templateIconResList.add(R.mipmap.m_01a_x_0_v3_val_03_thumb);
        templateIconResList.add(R.mipmap.m_11b_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_07g_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_11a_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_08a_x_0_v3_06_thumb);
        templateIconResList.add(R.mipmap.m_08b_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_11k1_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_07g1_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_08h1_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_05e_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_02b_x_0_v3_06_thumb);
        templateIconResList.add(R.mipmap.m_05e_x_0_v3_06_thumb);
        templateIconResList.add(R.mipmap.m_06a_x_0_v3_06_thumb);
        templateIconResList.add(R.mipmap.m_01a_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_06f_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_11a_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_03c1_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_04d_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_11k2_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_13m_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_16p_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_16p_x_0_v3_05_thumb);
        templateIconResList.add(R.mipmap.m_11k3_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_12l_x_0_v3_06_thumb);
        templateIconResList.add(R.mipmap.m_16p_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_11k1_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_12b_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_15o_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_11k1_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_18r_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_13m_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_11k2_x_0_v3_05_thumb);
        templateIconResList.add(R.mipmap.m_11a_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_13m_x_0_v3_05_thumb);
        templateIconResList.add(R.mipmap.m_11a_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_17q_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_13m_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_11k1_x_0_v3_06_thumb);
        templateIconResList.add(R.mipmap.m_11k2_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_12a_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_11k1_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_09i1_x_0_v3_04_thumb);
        templateIconResList.add(R.mipmap.m_09i_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_11b_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_08h2_x_0_v3_01_thumb);
        templateIconResList.add(R.mipmap.m_14n_x_0_v3_03_thumb);
        templateIconResList.add(R.mipmap.m_11k3_x_0_v3_02_thumb);
        templateIconResList.add(R.mipmap.m_10j_x_0_v3_05_thumb);
        templateIconResList.add(R.mipmap.m_18r_x_0_v3_03_thumb);
    }
    /**
     * Fills svgMagazineEntityHashmap and svgMagazineNormalIndexHolder. The plist is parsed only
     * when the app-wide cache is unusable; otherwise both fields point at the cached objects.
     */
    private void loadSvgbaseConfig() {
        initData();
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);

        try {
	        svgMagazineEntityHashmap = PhotoCollageApp.getInstance().getMagazineNormalFromHashmap();
	        svgMagazineNormalIndexHolder = PhotoCollageApp.getInstance().getMagazineNormalIndexHolderList();
	        // The cache is reused only if both parts exist, are non-empty and have equal sizes.
	        // For example, a map of 56 and a list of 56 is reused; a map of 56 and a list of 0
	        // forces a re-parse.
	        if (svgMagazineEntityHashmap == null || svgMagazineNormalIndexHolder == null ||
			        (svgMagazineNormalIndexHolder.size() <= 0 || svgMagazineEntityHashmap.size() <= 0 || svgMagazineNormalIndexHolder.size() != svgMagazineEntityHashmap.size()) ) {

		        StringBuilder builder = new StringBuilder();
		        builder.append("magazines")
				        .append("/")
				        .append("SVGMagazineTemplate" + ".plist");
		        // The asset path resolves to magazines/SVGMagazineTemplate.plist.
		        InputStream plistStream = parentActivity.getAssets().open(builder.toString());
		        try {
			        parser.parse(plistStream);
		        } finally {
			        // The finally block closes the stream even when parsing throws.
			        plistStream.close();
		        }
		        // Assumes the plist root is an Array; any other root type throws
		        // ClassCastException here.
		        ArrayList<SvgEntity> svgEntities = SvgParseUtil.parseMagazineNormalSvgListFromArray((Array) handler.getPlist().getRootElement());

		        // Clearing keeps the same list object that PhotoCollageApp may hold, so the cached
		        // reference sees the new contents.
		        if(svgMagazineNormalIndexHolder == null) {
			        svgMagazineNormalIndexHolder = new ArrayList<>();
		        } else {
			        svgMagazineNormalIndexHolder.clear();
		        }
		        for (int i = 0; i < svgEntities.size(); i++) {
                    // The map is keyed by template name, so two entities with the same name leave
                    // the map smaller than the list, and the size check above then fails on the
                    // next load.
                    PhotoCollageApp.getInstance().addMagazineNormalToHashmap(svgEntities.get(i).getTemplateName(), svgEntities.get(i));
					svgMagazineNormalIndexHolder.add(new ISvgTemplateIndexHolder(templateIconResList.get(i), svgEntities.get(i).getTemplateName()));
		        }

		        // The list is published to the app only when parsing produced something. The map
		        // field is re-read so the adapter gets the app's map, which
		        // addMagazineNormalToHashmap filled.
		        if (svgMagazineNormalIndexHolder.size() > 0) {
			        PhotoCollageApp.getInstance().setMagazineNormalIndexHolderList(svgMagazineNormalIndexHolder);
			        svgMagazineEntityHashmap = PhotoCollageApp.getInstance().getMagazineNormalFromHashmap();
		        }
	        }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * flag picks the column count. The item width is the device width minus Utils.dip2px(40),
     * halved for two columns. For example, if those calls return 1080 and 120, width is 960 and
     * each two-column item gets 480.
     */
    public void initRecyclerView(String flag){
        float width = Utils.getDeviceWidth(parentActivity)-Utils.dip2px(40);
        recyclerView = (RecyclerView)mContentView.findViewById(R.id.recycler_magazine);

        // The flag is matched ignoring case; any other value sets no layout manager and keeps the
        // previous adapter, or null.
        if(flag.equalsIgnoreCase("two_colums")){
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            masonryAdapter = new MasonryAdapter(parentActivity, svgMagazineNormalIndexHolder, parentActivity.getItemClickListener(), width/2,svgMagazineEntityHashmap);

        }else if(flag.equalsIgnoreCase("one_colums")){
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            masonryAdapter = new MasonryAdapter(parentActivity, svgMagazineNormalIndexHolder, parentActivity.getItemClickListener(), width,svgMagazineEntityHashmap);
        }
        recyclerView.setAdapter(masonryAdapter);
        // Each new adapter starts unlocked, so the lock has to be reapplied after setAdapter.
        updateLock();
    }
}
