package net.valsaro.vpn;

public final class BuildConfig {
}
