/*
 * Fetches a device's "SystemFunction" configuration and turns it into a sorted list of AbilityInfo
 * rows for the view. requestConfig sends the command through a lazily created session. On success
 * the JSON is parsed into a SystemFunctionBean and flattened by reflection: each non-null declared
 * field becomes a group, and each public field of that group becomes one row. After the rows are
 * sorted, onVisibilityChanged(true) lets the view read them through getAbilityCount and
 * getAbility. On failure a toast shows the error code.
 */
package pellania

import com.xm.activity.base.BasePresenter
import app.sensor.DeviceCommand
import app.sensor.DeviceSession
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.StringUtils
import com.lib.sdk.bean.SystemFunctionBean
import com.xm.activity.device.devset.ability.data.AbilityInfo
import activityhost.ActivityHost
import helper.DeviceActions
import java.util.Collections
import res.StringRes
import command.CommandSender

/**
 * Description: 获取设备能力表
 */
class PellaNiaPresenter(private val view: ActivityHost) : BasePresenter<CommandSender>() {
    /**
     * Created on the first requestConfig for the current deviceId and reused after that, even if
     * deviceId changes later.
     */
    private var configHandle: DeviceSession? = null

    /** 设备的能力表 */
    private var systemFunction: SystemFunctionBean? = null

    /**
     * Filled only by requestConfig's success callback, which clears the previous entries before
     * adding the new ones.
     */
    private val abilities: MutableList<AbilityInfo> = ArrayList()

    override fun createModel(): CommandSender = CommandSender.getInstance()

    fun getAbilityCount(): Int = abilities.size

    /**
     * Out-of-range positions return null. With 3 rows, position 3 or -1 gives null.
     */
    fun getAbility(position: Int): AbilityInfo? {
        return if (position < getAbilityCount() && position >= 0) {
            abilities[position]
        } else null
    }

    fun getSystemFunction(): SystemFunctionBean? = systemFunction

    fun setSystemFunction(systemFunction: SystemFunctionBean?) {
        this.systemFunction = systemFunction
    }

    /** 获取设备的能力表 */
    fun requestConfig() {
        if (null == configHandle) {
            configHandle = getModel()!!.getSession(deviceId)
        }
        configHandle!!.send(DeviceCommand.create(object : CommandSender.CommandCallback<Any> {
            override fun onSuccess(
                devId: String,
                msgId: Int,
                jsonData: Any
            ) {
                // A null or empty reply changes nothing: the bean and the rows keep their old
                // contents and the view is not notified.
                if (!StringUtils.isStringNULL(jsonData as String)) {
                    val `object` = HandleConfigData<Any>()
                    // If parsing fails, getDataObj returns false and the earlier state stays as it
                    // was.
                    if (`object`.getDataObj(jsonData, SystemFunctionBean::class.java)) {
                        setSystemFunction(`object`.obj as SystemFunctionBean?)
                        abilities.clear()
                        // declaredFields includes private fields. If reading one raises
                        // IllegalAccessException, that field is skipped after printing the trace.
                        for (field in getSystemFunction()!!.javaClass.declaredFields) {
                            try {
                                val obj: Any? = field.get(getSystemFunction())
                                if (obj != null) {
                                    val objClassName: String = obj.javaClass.simpleName
                                    println("name:$objClassName")
                                    // fields lists only public members, inherited ones included.
                                    for (aClass in obj.javaClass.fields) {
                                        val result = aClass[obj]
                                        val abilityInfo = AbilityInfo()
                                        abilityInfo.parentName = obj.javaClass.simpleName
                                        abilityInfo.childName = aClass.name
                                        // Every public field of a group must hold a Boolean; any
                                        // other value makes this cast throw ClassCastException.
                                        abilityInfo.isEnable = result as Boolean
                                        abilities.add(abilityInfo)
                                    }
                                }
                            } catch (e: IllegalAccessException) {
                                e.printStackTrace()
                            }
                        }
                        // Sorting uses childName only, so rows from different parents mix. Child
                        // "a" of group X comes before child "b" of group W.
                        Collections.sort(
                            abilities, AbilityComparator
                        )
                        // The view is notified only after the list has been rebuilt and sorted.
                        view.onVisibilityChanged(true)
                    }
                }
            }

            override fun onFailed(devId: String, msgId: Int, jsonName: String, errorCode: Int) {
                // The message has the form "<config_failed text>:<errorCode>". For example,
                // errorCode 5 gives "...:5".
                val msg =
                    view.getActivity().getString(StringRes.config_failed).toString() + ":" + errorCode
                DeviceActions.showErrorToast(view.getActivity(), msg, null)
            }
        }).apply {
            // The command name and msgId are set on the DeviceCommand before send receives it.
            command = "SystemFunction"
            msgId = -1
        })
    }
}
