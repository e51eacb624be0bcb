// Stand-in for the Vungle ad SDK (com.vungle.warren), an ad service no registry here serves.
package com.vungle.warren;

public class AdConfig {
}
