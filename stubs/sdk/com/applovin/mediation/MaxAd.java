// Stand-in for the AppLovin MAX ad SDK (com.applovin), an ad service no registry here serves.
package com.applovin.mediation;

public interface MaxAd {
}
