/*
 * Orders AbilityInfo items by childName using String.compareTo, which is case-sensitive.
 */
package pellania

import com.xm.activity.device.devset.ability.data.AbilityInfo

/**
 * 对象比较器 sort函数需要使用AbilityInfo类的属性
 */
internal object AbilityComparator : Comparator<AbilityInfo> {
    override fun compare(o1: AbilityInfo, o2: AbilityInfo): Int {
        return o1.childName.compareTo(o2.childName)
    }
}
