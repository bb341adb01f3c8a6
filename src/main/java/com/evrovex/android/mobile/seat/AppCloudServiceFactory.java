/*
 * Caches cloud service proxies per interface in two maps. One holds interfaces whose CloudApi
 * annotation has pub() true, built with publicAccessConfig; the other holds all the rest, built
 * with privateAccessConfig. Both kinds use the app context's HTTP executor. A call with
 * isCloudService false skips the checks and caches and goes straight to the inherited
 * createService(Class).
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.mobile.seat.service.cloud.CloudApi;
import com.evrovex.android.mobile.seat.service.cloud.CloudServiceFactory;

import java.util.concurrent.ConcurrentHashMap;

public class AppCloudServiceFactory extends CloudServiceFactory {

    private final ConcurrentHashMap<Class<?>,Object> serviceProxyPublicAccessServiceMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Class<?>,Object> serviceProxyPrivateAccessServiceMap = new ConcurrentHashMap<>();

    public <T> T createService(Class<?> serviceClass, boolean isCloudService){
        if(isCloudService == false){
            return createService(serviceClass);
        }
        if(serviceClass == null){
            throw new IllegalArgumentException("Parameter NULL");
        }
        if(!serviceClass.isInterface()){
            throw new IllegalArgumentException(serviceClass.getName()
                    + " is not a Interface");
        }
        CloudApi cloudApi = serviceClass.getAnnotation(CloudApi.class);
        // An interface without the CloudApi annotation is treated as private.
        boolean isPublic = cloudApi != null?cloudApi.pub():false;
        Object serviceInstance;
        if(isPublic){
            serviceInstance = this.serviceProxyPublicAccessServiceMap.get(serviceClass);
            // Lookup and insert are separate steps; a new proxy is built only when none is cached
            // for this interface in the chosen map.
            if(serviceInstance == null){
                // 新加服务
                serviceInstance = createService(serviceClass
                        , publicAccessConfig, AppUtil.getAppContext().getServiceProxyHttpExecutor());
                serviceProxyPublicAccessServiceMap.put(serviceClass, serviceInstance);
            }
        }else{
            serviceInstance = this.serviceProxyPrivateAccessServiceMap.get(serviceClass);
            if(serviceInstance == null){
                serviceInstance = createService(serviceClass
                        , privateAccessConfig, AppUtil.getAppContext().getServiceProxyHttpExecutor());
                this.serviceProxyPrivateAccessServiceMap.put(serviceClass, serviceInstance);
            }
        }
        // Unchecked cast: if the caller's T does not match the proxied interface, the
        // ClassCastException surfaces where the result is assigned.
        return (T)serviceInstance;
    }

}
