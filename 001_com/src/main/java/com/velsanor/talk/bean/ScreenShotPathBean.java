package com.velsanor.talk.bean;

/** A screenshot that ScreenShotNotifier hands to its observers. */
public class ScreenShotPathBean {
}
