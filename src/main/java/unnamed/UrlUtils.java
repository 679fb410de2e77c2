/*
 * Static helpers that pull hosts out of URLs and test URLs or hosts against pattern strings.
 * extractHost underlies the host checks: it returns the parsed host for network URLs and an empty
 * string otherwise. normalizeUrl lets a pattern be a bare host by returning non-network input
 * unchanged. matchesHost and hostsEqual combine the two, and matchesAnyUrl, matchesAnyHost and
 * anyHostEquals loop over a pattern array, stopping at the first hit. urlHeaderValue separately
 * builds a Host header value from an OkHttp HttpUrl.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UrlUtils {
    /**
     * 规范化URL
     * 1. 如果是null或空字符串，返回null 2. 如果不是网络url，保持不变 3. 如果是网络url，返回host
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() );
            return null;
        }
        // URLUtil.isNetworkUrl accepts only http and https URLs, so anything else is treated as
        // already normalized.
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        return extractHost(url);
    }

    /**
     * 提取url中的host
     * 1. 如果是空字符串，返回原始参数 2. 如果不是网络url，返回空字符串 3.
     * 如果是网络url，替换后解析并返回host 4. 解析异常时返回空字符串
     */
    @TargetApi(9)
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return url;
        }
        try {
            if (!URLUtil.isNetworkUrl(url)) {
                AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return "";
            }
            // The URL goes through a regex replacement before java.net.URL parses it; getHost then
            // returns the host without port or path.
            String rewrittenUrl = url.replaceAll(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            URL uri = new URL(rewrittenUrl);
            String authority = uri.getHost();
            return authority;
        } catch (MalformedURLException e) {
            AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return "";
    }

    /*
     * 判断一个url是否匹配一系列表达式中的任何一个
     * 如果数组中任何一个表达式与url匹配，就返回true
     */
    public static boolean matchesAnyUrl(String url, String[] patterns) {
        if (patterns == null || patterns.length == 0 ) {
            AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // Stops at the first matching pattern; a null or empty url never matches because
        // matchesUrl rejects it.
        for (String pattern : patterns) {
            if (matchesUrl(url, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某个url是否匹配给定的url
     */
    public static boolean matchesUrl(String url, String pattern) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        if (url.contains(StringDecoder._se_v1("").intern()) || url.contains(StringDecoder._se_v1("").intern())) {
            android.util.Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // Matches the pattern exactly, or as a prefix followed directly by one of two fixed
        // separators, so a pattern that is only a string prefix of a longer segment does not match
        // here.
        if (pattern.equals(url) ||  url.startsWith(pattern + StringDecoder._se_v1("").intern()) || url.startsWith(pattern + StringDecoder._se_v1("").intern())) {
            return true;
        }
        // pattern以特定后缀结尾时，只要url以pattern开头且恰好多出来一个path路径，就认为url匹配pattern表达式
        if (!pattern.endsWith(StringDecoder._se_v1("").intern() )) {
            return false;
        }
        // 计算pattern的path数量
        List<String> patternPaths = Uri.parse(pattern).getPathSegments();
        int patternExtraPathCount = patternPaths.size();
        List<String> paths = Uri.parse(url).getPathSegments();
        int extraPathCount = paths.size() - patternExtraPathCount;
        if (extraPathCount != 1) {
            return false;
        }
        return url.startsWith(pattern);
    }

    /**
     * 判断某个url的host是否匹配一系列表达式中的任何一个 如果数组中任何一个表达式与url匹配，就返回true
     */
    public static boolean matchesAnyHost(String url, String[] patterns) {
        if (patterns == null || patterns.length == 0 ) {
            AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        for (String pattern : patterns) {
            if (matchesHost(url, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断给定的url的host是否和特定的url一致，或者以其结尾且剩余前缀符合规则
     * 1. 如果url的host或pattern是null或者空字符串，均不匹配 2. 如果两个url的host一致则匹配 3.
     * 如果url的host以pattern的host结尾且剩余前缀符合规则，也可以匹配 4. 如果有匹配异常，均不匹配
     */
    public static boolean matchesHost(String url, String pattern) {
        // The url side must be a network URL with a parseable host, since extractHost returns an
        // empty string otherwise. The pattern side goes through normalizeUrl, so it may be a full
        // URL or a bare host.
        String url_host = extractHost(url);
        if (TextUtils.isEmpty(url_host) || TextUtils.isEmpty(pattern)) {
            AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        String pattern_host = normalizeUrl(pattern);
        if (TextUtils.isEmpty(pattern_host)) {
            android.util.Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        if (pattern_host.equals(url_host)) {
            return true;
        }
        if (url_host.endsWith(pattern_host)) {
            try {
                // Example: a 15-character url host ending in an 11-character pattern host leaves
                // the first 4 characters as hostPrefix. That prefix must end with a fixed
                // separator and then match a regex as a whole.
                String hostPrefix = url_host.substring(0, url_host.length() - pattern_host.length());
                if (!hostPrefix.endsWith(StringDecoder._se_v1("").intern())) {
                    return false;
                }
                boolean res = hostPrefix.matches(StringDecoder._se_v1("").intern());

                return res;
            } catch (IndexOutOfBoundsException e) {
                AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            } catch (Exception e) {
                AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 判断两个url的host是否一致：
     *  1. 如果任一url是null或者空字符串，则不一致
     *  2. 否则比较url_1的host与url_2规范化后的结果是否相等
     */
    public static boolean hostsEqual(String url_1, String url_2) {
        if (TextUtils.isEmpty(url_1) || TextUtils.isEmpty(url_2)) {
            android.util.Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // The two arguments are not treated alike: url_1 must be a network URL, while url_2 may be
        // a bare host string compared as is.
        String url_1_host = UrlUtils.extractHost(url_1);
        String url_2_host = UrlUtils.normalizeUrl(url_2);

        if (TextUtils.equals(url_1_host, url_2_host)) {
            return true;
        }

        return false;
    }

    /**
     * 判断一个url的host是否与数组中任意一个一致
     */
    public static boolean anyHostEquals(String url, String[] hosts) {
        if (hosts == null || hosts.length == 0 ) {
            AppLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // Returns true on the first host that hostsEqual accepts; a null or empty url fails every
        // comparison.
        for (String host : hosts) {
            if (hostsEqual(url, host)) {
                return true;
            }
        }
        return false;
    }

    /** The Host header value for the URL: host, then the port when asked or when not the scheme's default. */
    public static String urlHeaderValue(okhttp3.HttpUrl url, boolean includeDefaultPort) {
        // Hosts containing a colon are IPv6 literals and are wrapped in brackets so the port
        // suffix stays unambiguous.
        String host = url.host().contains(":") ? "[" + url.host() + "]" : url.host();
        // Example: https on port 443 yields just the host unless includeDefaultPort is set, while
        // port 8080 yields host:8080.
        return includeDefaultPort || url.port() != okhttp3.HttpUrl.defaultPort(url.scheme())
                ? host + ":" + url.port()
                : host;
    }
}
