/*
 * Lazily created singleton that reads package names from ObteTroFilterConfig and loads each
 * package's Package.json from assets. It returns the package list at once while an AsyncTask fills
 * each package's filter list from per-filter filter.json files. Static beauty level and intensity,
 * set through the getInstance overloads, are copied into every filter built after they change. The
 * asset manager is captured on the first getFilterPkgList call and reused by the background task.
 */
package com.obtetro.filter.factory;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.config.ObteTroFilterConfig;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.obtetro.filter.utils.CommonUtil;
import com.obtetro.filter.utils.ResourceLoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要的工厂类，负责加载过滤器文件，对外提供滤镜包列表
 */

public class ObteTroFilterFactory {
    private static ObteTroFilterFactory factory;
    private List<IGPFilterPkg> filterPkgList; // 滤镜组
    private static AssetManager assetManager; // 读取 assets 资源文件的对象

    /**
     * The getInstance overloads overwrite these even when the instance already exists; only
     * filters built later see the new values.
     */
    private static int mBeautyLevel = 2;
    private static float mIntensity = 1.0f;

    public static ObteTroFilterFactory getInstance() {
        if (factory == null) {
            factory = new ObteTroFilterFactory();
        }

        return factory;
    }

    public static ObteTroFilterFactory getInstance(int beautyLevel) {
        mBeautyLevel = beautyLevel;
        return getInstance();
    }

    public static ObteTroFilterFactory getInstance(float intensity) {
        mIntensity = intensity;
        return getInstance();
    }

    public static ObteTroFilterFactory getInstance(int beautyLevel, float intensity) {
        mBeautyLevel = beautyLevel;
        mIntensity = intensity;
        return getInstance();
    }

    public interface OnFilterLoadListener {
        void onFilterLoaded();
    }

    public List<IGPFilterPkg> getFilterPkgList(Context context, OnFilterLoadListener listener) {
        // A cached non-empty list is returned without starting a task or calling the listener.
        if (filterPkgList != null && filterPkgList.size() > 0)
            return filterPkgList;
        filterPkgList = new ArrayList<IGPFilterPkg>();
        if (ObteTroFilterFactory.assetManager == null) {
            ObteTroFilterFactory.assetManager = context.getAssets();
        }
        String[] filterPkgNames = ObteTroFilterConfig.loadFilterPkgNames();
        for (String pkgName : filterPkgNames) {
            // Package "P" reads "filter/P/Package.json"; null results are still added and later
            // skipped by the task.
            IGPFilterPkg filterPkg = ResourceLoadingUtil.loadingFilterPkgConfig(assetManager, "filter/" + pkgName + "/Package.json");
            filterPkgList.add(filterPkg);
        }

        // The list returns before filter lists are set; the listener reports completion.
        new LoadFilterTask(listener, filterPkgList).execute();
        return filterPkgList;
    }

    public int getFilterThumbnailResId(Context context, String pkgName, String filterName) {
        if (pkgName == null || pkgName.equalsIgnoreCase("") || filterName == null || filterName.equalsIgnoreCase("")) {
            return -1;
        }
        // Package "Pkg" with filter "Old Day's" gives drawable name "pkg_old_days"; a null or
        // empty argument returns -1.
        String drawableNamePrefix = pkgName.toLowerCase() + "_";
        int id = CommonUtil.getResourceID(context,"drawable",  drawableNamePrefix + filterName.replace("'", "").replace(" ", "_").toLowerCase());
        return id;
    }

    private List<ObteTroGPUImageFilter> createObteTroGPUImageFilterByFilterNames(String pkgname, List<String> filterNames) {
        List<ObteTroGPUImageFilter> gpuImageFilters = new ArrayList<>();
        for (String filterName:filterNames) {
            List<IGPFilterConfig> filterConfigList = ResourceLoadingUtil.loadingFilterConfig(assetManager, "filter/" + pkgname + "/" + filterName + "/filter.json");
            if (filterConfigList != null && filterConfigList.size() > 0) {
                ObteTroGPUImageFilter obteTroGPUImageFilter = new ObteTroGPUImageFilter(filterName, filterConfigList, "filter/" + pkgname + "/" + filterName + "/", mBeautyLevel, mIntensity);
                gpuImageFilters.add(obteTroGPUImageFilter);
            } else {
                // One missing or empty filter.json makes the whole package's filter list null.
                return null;
            }
        }
        return gpuImageFilters;
    }

    class LoadFilterTask extends AsyncTask<Void, Void, Void> {

        private List<IGPFilterPkg> filterPkgs;

        private final OnFilterLoadListener mListener;

        public LoadFilterTask(OnFilterLoadListener listener, List<IGPFilterPkg> filterPkgList) {
            this.mListener = listener;
            this.filterPkgs = filterPkgList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (IGPFilterPkg filterPkg: filterPkgs) {
                    if (filterPkg != null) {
                        filterPkg.setFilterList(createObteTroGPUImageFilterByFilterNames(filterPkg.getPackageName(), filterPkg.getFilterNames()));
                    }
                }
                mListener.onFilterLoaded();
            }catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }
}
