// Stand-in for AMap's location SDK (not served): the client's options (defaults only).
package com.amap.api.location;

public class AMapLocationClientOption {
}
