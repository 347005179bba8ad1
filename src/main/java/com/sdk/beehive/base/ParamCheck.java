/*
 * Describes one expected request parameter: its name, its expected Java type, whether it is
 * required, and an optional error message. The constructor rejects a null type or empty name. The
 * setters accept any value afterwards, including null.
 */
package com.sdk.beehive.base;

import android.text.TextUtils;

public class ParamCheck {

    private String paramName;//参数名称

    private Class<?> paramType;//参数类型

    private String errorMsg;//错误提示语

    private boolean isMust;//是否必须



    public ParamCheck(String paramName, Class<?> paramType, boolean isMust) {
        // TextUtils.isEmpty counts both a null and a zero-length name as empty, so either one
        // throws IllegalArgumentException. errorMsg is not checked and starts as null.
        if (paramType == null || TextUtils.isEmpty(paramName)) {
            throw new IllegalArgumentException("paramName , errorMsg ," +
                    "paraType 均不能为空");
        }
        this.paramName = paramName;
        this.paramType = paramType;
        this.isMust = isMust;
    }

    // 浮点类型建议为 Double，int 建议为 Integer
    private Class<?> getSuggestClass(Class<?> type) {
        // Maps float, Float and primitive double to Double, and primitive int to Integer. Every
        // other type, including Integer and Double, comes back unchanged.
        if (type == float.class || type == Float.class ||
                type == double.class) {
            type = Double.class;
        } else if (type == int.class) {
            type = Integer.class;
        }
        return type;
    }


    public String getErrorMsg() {
        return errorMsg;
    }

    public String getParamName() {
        return paramName;
    }

    public Class<?> getParamType() {
        return paramType;
    }

    /**
     * @return 是否必须
     */
    public boolean isMust() {
        return isMust;
    }

    /**
     * 自定义错误信息
     *
     * @param errorMsg
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 是否必须
     *
     * @param must
     */
    public void setMust(boolean must) {
        isMust = must;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamType(Class<?> paramType) {
        this.paramType = paramType;
    }

    @Override
    public String toString() {
        // errorMsg is not part of this text.
        String vaildInfo = " paramName = " + paramName +
                " paramType = " + paramType.getSimpleName() +
                " isMust = " + isMust + "\n";
        return vaildInfo;
    }
}
