/*
 * Packs the arguments of a data request into strings, arrays and a Pagination object. These are a
 * CommonParam serialized by CommonParamSerializeTool, a persistent object as Gson JSON together
 * with its class name, and two field-name arrays. The append methods fill it fluently after
 * create, and toCommonParam, toClass and toPo rebuild the objects on the reading side. toPo
 * depends on the class name that appendPo or appendClassType recorded. Checked failures in either
 * direction are rethrown as RuntimeException carrying the original cause.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.dao.CommonParam;
import com.evrovex.android.common.dao.CommonParamSerializeTool;
import com.evrovex.android.common.dao.Pagination;
import com.evrovex.android.common.dao.SearchParam;

import java.util.List;

public class CommonSerializeParam {

    private Pagination pagination;

    private String commonParam;

    private String classTypeName; // FQN: Class.getName()

    private String poJson;

    private String[] notCheckFields;
    private String[] uniqueKeyNames;

    public static CommonSerializeParam create() {
        return new CommonSerializeParam();
    }

    public CommonSerializeParam appendPagination(Pagination pagination) {
        this.pagination = pagination;
        return this;
    }

    public CommonSerializeParam appendSearchParam(SearchParam searchParam) {
        return appendCommonParam(searchParam);
    }

    public CommonSerializeParam appendCommonParam(CommonParam commonParam) {
        // A null argument leaves any previously set serialized string untouched.
        if (commonParam != null) {
            try {
                this.commonParam = CommonParamSerializeTool.serialize(commonParam);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return this;
    }

    public CommonSerializeParam appendClassType(Class<?> clazz) {
        this.classTypeName = clazz.getName();
        return this;
    }

    /**
     * po must be non-null, because its runtime class is recorded for toPo; the JSON comes from a
     * new GsonBuilder instance.
     */
    public CommonSerializeParam appendPo(Object po) {
        this.poJson = GsonBuilder.create().toJson(po);
        return appendClassType(po.getClass());
    }

    public CommonSerializeParam appendNotCheckFields(String[] notCheckFields) {
        this.notCheckFields = notCheckFields;
        return this;
    }

    public CommonSerializeParam appendUniqueKeyNames(String[] uniqueKeyNames) {
        this.uniqueKeyNames = uniqueKeyNames;
        return this;
    }

    public SearchParam toCommonParam(boolean createIfNotExists) {
        // A null or empty string means no parameter was appended; createIfNotExists then chooses
        // an empty SearchParam over null.
        if (commonParam == null || commonParam.length() == 0) {
            if (createIfNotExists) {
                return new SearchParam();
            }
            return null;
        }
        try {
            List<CommonParam> list = CommonParamSerializeTool.deserialize(commonParam);
            if (list == null || list.isEmpty()) {
                if (createIfNotExists) {
                    return new SearchParam();
                }
                return null;
            }
            // Only the first deserialized entry is used; if it is not a SearchParam, the cast
            // fails inside the try and surfaces as a RuntimeException.
            return (SearchParam) (list.get(0));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public Class<?> toClass() {
        try {
            // Resolves the stored class name, so that class must be loadable wherever this object
            // is read.
            return Class.forName(getClassTypeName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public Object toPo() {
        // The JSON is decoded into the recorded runtime class, so a subclass comes back as itself
        // rather than as a declared supertype.
        return GsonBuilder.create().fromJson(poJson, toClass());
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public String getCommonParam() {
        return commonParam;
    }

    /**
     * Takes the already serialized form, which toCommonParam hands to
     * CommonParamSerializeTool.deserialize.
     */
    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }

    public String getClassTypeName() {
        return classTypeName;
    }


    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    public String getPoJson() {
        return poJson;
    }

    public void setPoJson(String poJson) {
        this.poJson = poJson;
    }

    public String[] getNotCheckFields() {
        return notCheckFields;
    }

    public void setNotCheckFields(String[] notCheckFields) {
        this.notCheckFields = notCheckFields;
    }

    public String[] getUniqueKeyNames() {
        return uniqueKeyNames;
    }

    public void setUniqueKeyNames(String[] uniqueKeyNames) {
        this.uniqueKeyNames = uniqueKeyNames;
    }
}
