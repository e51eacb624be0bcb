// Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), an ad service no registry here serves.
package com.facebook.ads;

public interface Ad {
}
