/*
 * Carries a service request as a URL plus a parameter string, which is parsed as JSON into a map
 * on demand. parse() keeps its first non-null result, so params set after that are not re-read.
 * getValue reads one key from that map.
 */
package com.sdk.beehive.beans;

import com.sdk.beehive.base.DoRequestJsonParser;
import com.sdk.beehive.base.ParamCheck;
import com.sdk.beehive.interfaces.IRquestParser;

import java.util.Map;

public class DoRequest
{
    //如果不使用这个参数，可以使用这个类的parse()方法，获取json的Map，然后用类型转换来使用
    private ParamCheck[] paramChecks = null;
    //服务URL
    private String url;
    //参数，，目前用json格式，根据服务不一样，可以提供不同的Parser来解析
    private String params;
    //params 的解析结果
    private Map<String, Object> parseResult = null;

    public DoRequest()
    {
    }

    /**
     * Parses the given argument, not params, and leaves the cached result alone.
     */
    public Map<String, Object> getMapForJson(String param)
    {
        return new DoRequestJsonParser().parse(param);
    }

    public String getParams()
    {
        return params;
    }

    public String getUrl()
    {
        return url;
    }

    public <T> T getValue(String key)
    {
        // Returns the value under the key, cast unchecked to the caller's type. A missing key
        // gives null, and a type mismatch surfaces as ClassCastException where the result is used.
        Map parsed = parse();
        return (T) parsed.get(key);
    }

    public Map<String, Object> parse()
    {
        if (parseResult == null)
        {
            IRquestParser<Map<String, Object>, String> parser = new DoRequestJsonParser();
            parseResult = parser.parse(this.params);
        }
        return parseResult;
    }

    public void setParams(String params)
    {
        this.params = params;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public String toString()
    {
        return "{ DoRequest url = " + url + " params = " + params + " }";
    }
}
