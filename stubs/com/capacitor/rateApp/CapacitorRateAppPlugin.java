// Stand-in for the rate-app Capacitor plugin; the store's review flow is not rebuilt.
package com.capacitor.rateApp;

public class CapacitorRateAppPlugin {
}
