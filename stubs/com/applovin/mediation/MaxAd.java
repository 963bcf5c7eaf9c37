// Stand-in for AppLovin MAX's MaxAd: the ad a MaxAdListener is told about. It carries nothing here.
package com.applovin.mediation;

public class MaxAd {
}
