/*
 * Builds an in-memory routing table from JSON config held in the app's assets and answers address
 * lookups against it. Loading enters through a(fileName, context, isAppInit): the named file runs
 * through f, which chains the abstract steps b, a and e, and then every asset whose name matches a
 * pattern runs through g, which reads top-level country groups and the service list. All parsing
 * accumulates into the shared public fields, so load order decides content, and serviceNames makes
 * the first definition of a service win. Lookups resolve a country, map it to a group id and
 * return that group's address map, or null until initialized is true.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local config parser
 */
public abstract class LocalConfigParser {
    /**
     * Parsed services keyed by name; created by b(JSONArray) on the first service it stores, so it
     * stays null when no file was parsed with e set, and lookups then return null.
     */
    public com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry localCache;

    /**
     * Shared country-to-group-id map for services that carry no country groups of their own; only
     * a(GrsBaseInfo) fills it. Being a ConcurrentHashMap, it rejects null keys and values.
     */
    public Map<String, String> countryGroupIds = new ConcurrentHashMap<>(16);
    public boolean initialized = false;
    /**
     * Gates three steps: calling b from f, parsing top-level country groups in g, and building
     * service entries in b(JSONArray); when false, services are only recorded by name.
     */
    public boolean e = false;
    /**
     * Names seen across every parsed file; a name is added before its entry is built, so if
     * building that entry throws, the service stays absent and later files cannot supply it.
     */
    public Set<String> serviceNames = new HashSet<>(16);
    /**
     * Top-level country groups; null or empty tells g to parse them again from the next file, and
     * a(GrsBaseInfo) sets it to null once they are merged into countryGroupIds.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups;

    /**
     * Parses one part of the config string.
     * @param responseStr config content
     * @return 0 on success
     */
    public abstract int e(String responseStr);

    /**
     * Parses one part of the config string; only called when {@link #e} is set.
     * @param responseStr config content
     * @return 0 on success
     */
    public abstract int b(String responseStr);

    /**
     * Parses one part of the config string.
     * @param responseStr config content
     * @return 0 on success
     */
    public abstract int a(String responseStr);


    /**
     * Get service name list
     * @return service name set
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /**
     * Get cached local config
     * @return
     */
    public com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry getLocalCache() {
        return localCache;
    }

    /**
     * Looks up one entry of the endpoint map resolved for a service.
     * @param context application context
     * @param domainName key in the resolved map
     * @return the mapped value, or null
     */
    public String a(Context context, com.huawei.hms.framework.network.grs.config.GrsConfig reqOption, GrsBaseInfo info,
        String serviceName, String domainName, boolean checkCountry) {
        String buildInCountry = StringDecoder.decode("").intern();

        Map<String, String> endpoints = a(context, reqOption,
            info, serviceName, checkCountry);

        // A null map covers every failure of the overload: not initialized, no cache, unknown
        // service, unresolved country or no endpoint for the group; a found map without domainName
        // also gives null, but without a log line.
        if (endpoints == null) {
            Logger.w(buildInCountry, StringDecoder.decode("").intern(), serviceName);
            return null;
        }

        return endpoints.get(domainName);
    }

    /**
     * Reads the given config file, then scans the assets folder.
     * @param context
     * @param fileName
     * @param isAppInit
     * @return
     */
    public int a(String fileName, Context context, boolean isAppInit) {
        // With isAppInit, a failed default file ends loading before the asset scan; otherwise the
        // scan still runs.
        if (a(fileName, context) != 0) {
            if (isAppInit) {
                return -1;
            }
        }
        // The scan's result is discarded, so whenever this line runs the method returns 0, even if
        // no asset matched.
        a(context);

        return 0;
    }

    /**
     * Check if the parser is initialized
     * @return
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Load default config from specified file.
     * @param fileName
     * @param context
     * @return
     */
    private int a(String fileName, Context context) {
        String defaultConfigValue = StringDecoder.decode("").intern();

        String defaultConfig = com.huawei.hms.framework.network.grs.util.AssetReader.readAssetFile(fileName, context);

        // An empty read result makes f return -1, as does a nonzero result from any of the
        // abstract steps.
        if (f(defaultConfig) == 0) {
            Logger.i(defaultConfigValue, StringDecoder.decode("").intern());
            return 0;
        }

        return -1;
    }

    /**
     * Parses every asset file whose name matches the pattern.
     * @param context
     * @return 0 if at least one file was parsed, else -1
     */
    private int a(Context context) {
        String intern = StringDecoder.decode("").intern();
        String grsServicesConfigPattern = StringDecoder.decode("").intern();

        AssetManager assetManager;
        assetManager = context.getAssets();
        int result = -1;

        try {
            // Lists only the top level of the assets folder, so config files in subfolders are not
            // found.
            String[] fileNames = assetManager.list("");

            if (fileNames != null && fileNames.length > 0) {

                for (String str : fileNames) {

                    // Every matching file is parsed in listing order; result turns 0 once any file
                    // succeeds, and later failures do not reset it. Example: three matches where
                    // only the second parses give 0.
                    if (Pattern.matches(grsServicesConfigPattern, str)) {
                        String grsServicesConfig = com.huawei.hms.framework.network.grs.util.AssetReader.readAssetFile(str, context);

                        int retCode = g(grsServicesConfig);

                        if (retCode == 0) {
                            Logger.i(intern, StringDecoder.decode("").intern());
                            result = 0;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A listing failure happens before any file is parsed, so result is still -1 here.
            Logger.w(intern, StringDecoder.decode("").intern());
        }
        return result;
    }

    private int g(String defaultConfig) {
        if (TextUtils.isEmpty(defaultConfig)) {
            return -1;
        }

        // Top-level groups are read only while none are held; a nonzero result from c stops this
        // file before its services are parsed.
        if (e) {
            if (countryGroups == null || countryGroups.isEmpty()) {
                int ret = c(defaultConfig);
                if (ret != 0) {
                    return ret;
                }
            }
        }

        return d(defaultConfig);
    }

    /**
     * Use the service-specific country groups or the shared map to get service routing end points.
     *
     * @param context
     * @param info
     * @param serviceName
     * @return endpoint map
     */
    public Map<String, String> a(Context context, com.huawei.hms.framework.network.grs.config.GrsConfig reqOption,
        GrsBaseInfo info, String serviceName, boolean checkCountry) {
        // Checks run in order, and each failure returns null: not initialized, no parsed cache,
        // unknown service, then no country resolved for the service's route-by value.
        if (!initialized) {
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry tmpConfig = localCache;
        String grsRootValue = StringDecoder.decode("").intern();

        if (tmpConfig == null) {
            Logger.w(grsRootValue, StringDecoder.decode("").intern());
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.ServiceEntry service = tmpConfig.getService(serviceName);
        if (service == null) {
            Logger.w(grsRootValue, StringDecoder.decode("").intern(), serviceName);
            return null;
        }

        String buildInCountry = com.huawei.hms.framework.network.grs.parse.CountryResolver.resolveCountry(context, reqOption, service.getRouteBy(), info,
            checkCountry);
        if (buildInCountry == null) {
            Logger.w(grsRootValue, StringDecoder.decode("").intern(), service.getRouteBy());
            return null;
        } else {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups = service.getCountryGroups();

            Map<String, String> countryDomain;

            // no service-specific country groups -> use the shared map
            if (countryGroups != null && countryGroups.size() != 0) {
                // Example: if the resolved country is "DE" and the service's own group "G1" lists
                // "DE", the fresh map holds DE to G1 and the addresses of the G1 endpoint are
                // returned.
                countryDomain = a(countryGroups, info, buildInCountry);
            } else {
                // The shared map holds only the issue, registration and service countries that
                // a(GrsBaseInfo) mapped, plus its fixed entry.
                countryDomain = countryGroupIds;
            }

            // buildInCountry is non-null on this branch, so the concurrent map lookup cannot
            // throw.
            com.huawei.hms.framework.network.grs.local.model.EndpointEntry endpoint = service.getEndpoints(countryDomain.get(buildInCountry));

            if (endpoint == null) {
                return null;
            } else {
                return endpoint.getAddresses();
            }
        }
    }

    public void a(GrsBaseInfo info) {
        String intern = StringDecoder.decode("").intern();

        // This fixed entry is added on every call, even when there are no groups to merge.
        countryGroupIds.put(intern, StringDecoder.decode("").intern());
        if (countryGroups != null && !countryGroups.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.CountryGroup cg : countryGroups) {
                // Each of the three countries is mapped independently; if several groups list the
                // same country, the last group in the list wins.
                if (cg.getCountries().contains(info.getIssueCountry())) {
                    countryGroupIds.put(info.getIssueCountry(), cg.getId());
                }
                if (cg.getCountries().contains(info.getRegCountry())) {
                    countryGroupIds.put(info.getRegCountry(), cg.getId());
                }
                if (cg.getCountries().contains(info.getSerCountry())) {
                    countryGroupIds.put(info.getSerCountry(), cg.getId());
                }
            }
            // Clearing the list makes later calls merge nothing beyond the fixed entry, and lets g
            // parse top-level groups again from the next asset file.
            countryGroups = null;
        }
    }

    /**
     * Build the domains map based on the service-specific country groups.
     * Map = [country, name]
     * @return
     */
    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups,
        GrsBaseInfo info, String serviceBuildIn) {

        // Built fresh on each lookup from the caller's current countries; the resolved country is
        // mapped too, so it is found even when it is none of info's three countries.
        Map<String, String> countryDomain = new ConcurrentHashMap<>(16);
        countryDomain.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup cg : countryGroups) {
            if (cg.getCountries().contains(info.getIssueCountry())) {
                countryDomain.put(info.getIssueCountry(), cg.getId());
            }
            if (cg.getCountries().contains(info.getRegCountry())) {
                countryDomain.put(info.getRegCountry(), cg.getId());
            }
            if (cg.getCountries().contains(info.getSerCountry())) {
                countryDomain.put(info.getSerCountry(), cg.getId());
            }
            if (cg.getCountries().contains(serviceBuildIn)) {
                Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                countryDomain.put(serviceBuildIn, cg.getId());
            }
        }

        return countryDomain;
    }

    /**
     * Entry of local config parsing.
     * @param responseStr
     * @return
     */
    private int f(String responseStr) {
        // Runs b (only when e is set), then a, then e, stopping at the first nonzero result, which
        // is returned as is; an empty string fails before any step.
        if (TextUtils.isEmpty(responseStr)) {
            return -1;
        }

        if (e) {
            int ret = b(responseStr);
            if (ret != 0) {
                return ret;
            }
        }

        int ret = a(responseStr);
        if (ret != 0) {
            return ret;
        }

        return e(responseStr);
    }

    /**
     * Parses the top-level country groups into {@link #b}.
     * @param responseStr
     * @return
     */
    public int c(String responseStr) {
        String json = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        // The list is replaced before parsing, so a failed parse leaves it empty and g tries again
        // with the next file.
        countryGroups = new ArrayList<>(16);
        JSONObject jsonConfig;

        try {
            jsonConfig = new JSONObject(responseStr);
            JSONArray clist = null;

            String alternativeKey = StringDecoder.decode("").intern();
            // The array may sit under either of two keys, the first preferred; with neither, -1 is
            // returned.
            if (jsonConfig.has(json)) {
                clist = jsonConfig.getJSONArray(json);
            } else if (jsonConfig.has(alternativeKey)) {
                json = alternativeKey;
                clist = jsonConfig.getJSONArray(json);
            } else {
                Logger.e(tag, StringDecoder.decode("").intern());
                return -1;
            }

            if (clist != null) {
                // a(JSONArray) answers any bad group with an empty list, and this still counts as
                // success, leaving countryGroups empty.
                countryGroups.addAll(a(clist));
                return 0;
            }
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder.decode("").intern(), e);
        }
        return -1;
    }

    public int d(String responseStr) {
        String json = StringDecoder.decode("").intern();
        String string;
        JSONObject jsonConfig;
        JSONArray slist;

        try {
            jsonConfig = new JSONObject(responseStr);

            string = StringDecoder.decode("").intern();

            // A missing service array throws here and yields -1.
            slist = jsonConfig.getJSONArray(string);
            // Exceptions from b land in the same catch, but services stored before the failing
            // item stay registered.
            b(slist);
        } catch (JSONException e) {
            Logger.w(json, StringDecoder.decode("").intern(), e);
            return -1;
        }

        return 0;
    }

    public void b(JSONArray slist) throws JSONException {
        if (slist == null || slist.length() == 0) {
            return;
        }

        JSONObject serviceItem;

        for (int i = 0; i < slist.length(); ++i) {
            serviceItem = slist.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.ServiceEntry serviceConfig =
                new com.huawei.hms.framework.network.grs.local.model.ServiceEntry();

            // A service without a name throws; with e set, so does one lacking its route-by value,
            // its endpoint array or an endpoint's nested address object. Any such throw aborts the
            // rest of the array.
            String name = serviceItem.getString(StringDecoder.decode("").intern());
            serviceConfig.setName(name);

            if (serviceNames.contains(name)) {
                // a service already seen is ignored
                continue;
            }

            serviceNames.add(name);

            if (e) {
                serviceConfig.setRouteBy(serviceItem.getString(StringDecoder.decode("").intern()));

                JSONArray eplist = serviceItem.getJSONArray(StringDecoder.decode("").intern());
                JSONObject epitem;
                String grsRootValue = StringDecoder.decode("").intern();

                for (int j = 0; j < eplist.length(); ++j) {
                    epitem = (JSONObject) eplist.get(j);
                    com.huawei.hms.framework.network.grs.local.model.EndpointEntry endpointEntry =
                        new com.huawei.hms.framework.network.grs.local.model.EndpointEntry();

                    String key = StringDecoder.decode("").intern();
                    String enterprise;

                    // The endpoint group comes from the first key, else from an alternative key,
                    // else from a default value with a verbose log.
                    if (epitem.has(key)) {
                        enterprise = epitem.getString(key);
                    } else {
                        key = StringDecoder.decode("").intern();
                        if (epitem.has(key)) {
                            enterprise = epitem.getString(key);
                        } else {
                            Logger.v(grsRootValue, StringDecoder.decode("").intern());
                            enterprise = StringDecoder.decode("").intern();
                        }
                    }

                    endpointEntry.setGroup(enterprise);
                    // copy every key/value pair of the nested object
                    JSONObject route = epitem.getJSONObject(StringDecoder.decode("").intern());
                    HashMap<String, String> uriMap = new HashMap<>(16);

                    Iterator<String> it = route.keys();

                    while (it.hasNext()) {
                        String routeName = it.next();
                        uriMap.put(routeName, route.getString(routeName));
                    }

                    endpointEntry.setAddresses(uriMap);

                    // Endpoints are stored under their group, which is the id that lookups obtain
                    // from the country map.
                    serviceConfig.addEndpoints(endpointEntry.getGroup(), endpointEntry);
                }

                // Service-specific groups come from either of two keys; with neither, the list
                // stays null and lookups for this service fall back to countryGroupIds.
                List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryList = null;

                String cgl = StringDecoder.decode("").intern();
                if (serviceItem.has(cgl)) {
                    countryList = a(serviceItem.getJSONArray(cgl));
                } else {
                    cgl = StringDecoder.decode("").intern();
                    if (serviceItem.has(cgl)) {
                        countryList = a(serviceItem.getJSONArray(cgl));
                    } else {
                        Logger.i(grsRootValue, StringDecoder.decode("").intern());
                    }
                }

                serviceConfig.setCountryGroups(countryList);

                if (localCache == null) {
                    localCache = new com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry();
                }

                localCache.addService(name, serviceConfig);
            }
        }
    }

    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> a(JSONArray clist) {

        // Null or empty input gives an empty list, not null, so callers can add it or check its
        // size directly.
        if (clist == null || clist.length() == 0) {
            return new ArrayList<>();
        }
        String grsRootValue = StringDecoder.decode("").intern();
        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryList = new ArrayList<>(16);

            for (int i = 0; i < clist.length(); ++i) {
                JSONObject countries = clist.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup =
                    new com.huawei.hms.framework.network.grs.local.model.CountryGroup();

                // Id, name and description are all required; a missing one throws, is caught
                // below, and empties the whole result.
                countryGroup.setId(countries.getString(StringDecoder.decode("").intern()));
                countryGroup.setName(countries.getString(StringDecoder.decode("").intern()));
                countryGroup.setDescription(countries.getString(StringDecoder.decode("").intern()));

                JSONArray clist2 = null;

                String string = StringDecoder.decode("").intern();
                boolean hasCountries = countries.has(string);

                // Members come from either of two keys; with neither, only a warning is logged and
                // the check below rejects the group.
                if (hasCountries) {
                    clist2 = countries.getJSONArray(string);
                } else {
                    string = StringDecoder.decode("").intern();
                    if (countries.has(string)) {
                        clist2 = countries.getJSONArray(string);
                    } else {
                        Logger.w(grsRootValue, StringDecoder.decode("").intern());
                    }
                }

                // Example: groups G1 listing "CN" and G2 listing nothing return an empty list, so
                // G1 is dropped too.
                Set<String> cList = new HashSet<>(16);

                // a group without members invalidates the whole list
                if (clist2 == null || clist2.length() == 0) {
                    return new ArrayList<>();
                }

                for (int j = 0; j < clist2.length(); ++j) {
                    cList.add((String) clist2.get(j));
                }

                countryGroup.setCountries(cList);
                countryList.add(countryGroup);
            }
            return countryList;
        } catch (JSONException e) {
            Logger.w(grsRootValue, StringDecoder.decode("").intern(), e);
        }
        return new ArrayList<>();
    }
}
