package com.zj.zjsdkplug.internal.domain;

import java.util.ArrayList;
import java.util.List;

/** The addresses for reward callbacks given by the platform config; the main server when none are given. */
public class RewardDomainConfig {
    private final List<String> domains = new ArrayList<>();

    public static final class Holder {
        private static final RewardDomainConfig INSTANCE = new RewardDomainConfig();

        public static RewardDomainConfig getInstance() {
            return INSTANCE;
        }
    }

    public synchronized void setDomains(List<String> list) {
        domains.clear();
        // Earlier addresses are replaced, not merged.
        domains.addAll(list);
    }

    public synchronized String getDomain() {
        // Only the first given address is used. With none, this follows MainDomainSwitch,
        // including whichever backup it has moved to.
        return domains.isEmpty() ? MainDomainSwitch.getInstance().current() : domains.get(0);
    }
}
