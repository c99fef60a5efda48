package com.xm.activity.device.devset.ability.data;

public class AbilityInfo {
}
