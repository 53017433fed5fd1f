/*
 * Application subclass that hands a JSON configuration string and an array of integration classes
 * to Framework.init from a static initializer, so that call runs once, when the class is first
 * initialized and before any instance exists. At runtime Android calls attachBaseContext first,
 * which installs MultiDex once the base context is attached. It then calls onCreate, which
 * registers an activity lifecycle callback object and a component callback object after the
 * superclass setup.
 */
package com.quatadex.familylifetree;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.obrinex.amplitude.AmplitudeAdapter;
import com.obrinex.appgalleryupdatehandler.AppGalleryUpdateManager;
import com.obrinex.bemetrics.BeMetrics;
import com.obrinex.framework.Framework;
import com.obrinex.gdpr.GDPRManager;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.ComponentCallback;
import com.obrinex.rxbase.Wrapper;

public class SsdApplication extends App {

    /**
     * Assigned inside the Framework.init argument list, so it refers to the same array that was
     * passed there.
     */
    static Class<? extends Wrapper>[] integrationClass;

    static String appJson ="{\"orientation\":\"portrait\",\"inner_id\":\"android.578071.appgallery\",\"build_name\":\"1.0.0\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":52,\"public_api_key\":\"YOUR_PUBLIC_API_KEY\",\"main_privacy_domain\":\"https://privacy.example/api/v3/privacy/\",\"reserve_privacy_domain\":\"https://privacy.example/api/v3/privacy/\",\"build_tech_version\":13,\"main_analytics_domain\":\"https://events.example/receiver/api/v2/events\",\"reserve_analytics_domain\":\"https://events.example/receiver/api/v2/events\",\"versions\":{\"rxbase\":\"2.6.1\",\"sadmanager\":\"5.4.13\",\"acsconfig\":\"1.2.7\",\"adfactory\":\"2.4.4\",\"crosspromovideo\":\"2.1.6\",\"crosspromofs\":\"3.3.13\",\"crosspromonative\":\"2.3.0\",\"crosspromohtml\":\"1.0.0\",\"standardbannerbase\":\"2.2.6\",\"crosspromobanner\":\"2.1.5\",\"launchscreen\":\"6.0.8\",\"internalfs\":\"1.2.1\",\"analytic-base\":\"3.4.2\",\"amplitude\":\"1.2.2\",\"bemetrics-nogoogleproduct\":\"3.5.1\",\"framework-full\":\"5.7.26\",\"appgalleryupdatehandler\":\"0.0.4\",\"gdpr\":\"3.3.3\",\"sadpurchase-appgallery\":\"3.3.1\"},\"InnerID\":\"android.578071.appgallery\",\"AmplitudeID\":\"YOUR_AMPLITUDE_API_KEY\",\"project_type\":\"native\"}";

    static  {
        // The assignment is evaluated as an argument, so the field is set before Framework.init is
        // invoked.
        Framework.init(appJson, integrationClass = new Class[]{AmplitudeAdapter.class, BeMetrics.class, AppGalleryUpdateManager.class, GDPRManager.class});
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityCallback());
        registerComponentCallbacks(new ComponentCallback());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it must follow
        // super.attachBaseContext.
        MultiDex.install(this);
    }
}
