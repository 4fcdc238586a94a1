/*
 * Resolves per-environment server addresses and upload settings from a properties resource on the
 * classpath, and writes them into static fields of URLS and UploadUtils. readServerData maps an
 * environment constant to a resource path, then calls one getter per key. Each getter reloads that
 * resource into the single shared Properties object before reading its key, so every value comes
 * from the most recent load. readServerData must run before any code reads those static fields.
 */
package com.lorverio.parents.common;

import com.lorverio.parents.http.URLS;
import com.lorverio.parents.upyun.UploadUtils;

import java.io.IOException;
import java.util.Properties;

public class StateUtils {

    /**
     * Environment selectors accepted by readServerData; an int outside these five matches no case
     * and keeps the production resource.
     */
    public static final int DEV = 0;
    public static final int TEST = 1;
    public static final int STAGE = 2;
    public static final int PROD = 3;
    public static final int LOCAL = 4;

    /**
     * Shared by every getter and created on first use. A later load adds or overwrites keys but
     * never removes keys left by an earlier file.
     */
    private static Properties pro = null;

    /**
     * Loads the resource at the given path, resolved against URLS so a leading slash means the
     * classpath root, and returns its jupiter_url value, or null when the key is absent. An
     * IOException is only printed, and the lookup then runs on whatever the object already holds.
     */
    public static String getJupiter_url(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("jupiter_url");
    }

    /**
     * Same load-then-read steps as getJupiter_url, for the jupiter_port key.
     */
    public static String getJupiter_port(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("jupiter_port");
    }

    /**
     * Reloads the file and returns api.url, which readServerData stores as URLS.prefix; the api2,
     * api3, gardenmgr and reg getters below follow the same pattern for prefix2 to prefix5.
     */
    public static String getApiUrl(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("api.url");
    }

    public static String getApi2Url(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("api2.url");
    }

    public static String getApi3Url(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("api3.url");
    }

    public static String getGardenMgrUrl(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("gardenmgr.url");
    }

    public static String getRegUrl(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("reg.url");
    }

    /**
     * The bucket names read here and in getVideoBucket also become part of the public host strings
     * built in readServerData.
     */
    public static String getImageBucket(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("imagebucket");
    }

    public static String getVideoBucket(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("videobucket");
    }

    /**
     * Returns the "image" key, the upload directory that readServerData assigns to
     * UploadUtils.IMAGE_ROOT.
     */
    public static String getUpyunImageDir(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("image");
    }

    public static String getUpyunVideoDir(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("video");
    }

    /**
     * Returns the "secret" key's value, which readServerData hands to UploadUtils.SECRET.
     */
    public static String getUpyunSecret(String file)
    {
        if (pro == null)
        {
            pro = new Properties();
        }

        try {
            pro.load(URLS.class.getResourceAsStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro.getProperty("secret");
    }

    public static void readServerData(int server)
    {
        // Production is the default, so an unknown server code still yields a full configuration.
        // For example, readServerData(TEST) reads "/assets/config_test.properties", while
        // readServerData(9) keeps the prod path.
        String file = "/assets/config_prod.properties";

        switch(server) {
            // dev
            case StateUtils.DEV:  file = "/assets/config_dev.properties"; break;
            // test
            case StateUtils.TEST:  file = "/assets/config_test.properties"; break;
            // stage
            case StateUtils.STAGE:  file = "/assets/config_stage.properties"; break;
            // prod
            case StateUtils.PROD:  file = "/assets/config_prod.properties";     break;
            case StateUtils.LOCAL: file = "/assets/config_local.properties"; break;
        }

        URLS.jupiter_url       = StateUtils.getJupiter_url(file);
        URLS.jupiter_port      = StateUtils.getJupiter_port(file);
        URLS.prefix            = StateUtils.getApiUrl(file);
        URLS.prefix2            = StateUtils.getApi2Url(file);
        URLS.prefix3            = StateUtils.getApi3Url(file);
        URLS.prefix4            = StateUtils.getGardenMgrUrl(file);
        URLS.prefix5            = StateUtils.getRegUrl(file);
        UploadUtils.BUCKET_NAME_IMAGE = StateUtils.getImageBucket(file);
        UploadUtils.BUCKET_NAME_VIDEO = StateUtils.getVideoBucket(file);
        URLS.prefixupyunimage = "http://" + UploadUtils.BUCKET_NAME_IMAGE + ".b0.upaiyun.com";
        URLS.prefixupyunvideo = "http://" + UploadUtils.BUCKET_NAME_VIDEO + ".b0.upaiyun.com";
        UploadUtils.IMAGE_ROOT = StateUtils.getUpyunImageDir(file);
        UploadUtils.VIDEO_ROOT = StateUtils.getUpyunVideoDir(file);
        UploadUtils.SECRET     = StateUtils.getUpyunSecret(file);
    }
}
