package app.ads2

import android.content.Context

class InstanceUuidStore(
    val uuidGenerator: UuidGenerator,
    context: Context
) : UuidSource {

    val preferences by lazy {
        context.getSharedPreferences("CofLiteDeviceUuidStore", Context.MODE_PRIVATE)
    }

    override fun getOrCreateUuid(): String {
        var uuid = preferences.getString("SNAP_KITS_INSTANCE_UUID", "")
        // A missing or blank stored value is replaced by a newly generated one
        if (uuid.isNullOrBlank()) {
            uuid = uuidGenerator.generate()
            // apply() writes to disk asynchronously, but the in-memory value updates at once, so
            // later calls reuse this UUID.
            preferences.edit().putString("SNAP_KITS_INSTANCE_UUID", uuid).apply()
        }
        return uuid
    }
}
