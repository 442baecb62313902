/*
 * Holds a PIN for one server and extension pair, in plain form, in encrypted form, or both.
 * Changing the plain pin drops the encrypted copy, and any write to encryptedPin sets isDirty. The
 * four flags are fixed from the constructor arguments and do not follow later changes. Two
 * instances count as equal when server and extension match, which suits the class for use as a set
 * or map key. Parcels carry the plain fields only, while encryptPin and decryptPin move the value
 * between the plain and encrypted forms through a CryptoCipher.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class SavedPin : Parcelable {

    val serverName: String
    val extension: String
    var pin: String = ""
        set(value) {
            // Clearing encryptedPin goes through its setter, so a changed pin also sets isDirty.
            if (field != value) {
                field = value
                // clears up encrypted pin if plain pin changes
                encryptedPin = null
            }
        }
    var retryCount: Int = -1
    var rememberPin: Boolean = false
    var encryptedPin: ByteArray? = null
        set(value) {
            field = value
            // Any assignment marks dirty, even null or the same array.
            isDirty = true
        }

    var isDirty = false

    @get:JvmName("hasPin")
    val hasPin: Boolean
    @get:JvmName("canRestorePin")
    val canRestorePin: Boolean
    val isPlainPin: Boolean
    val isValid: Boolean

    @JvmOverloads
    constructor(
            serverName: String = "",
            extension: String = "",
            pin: String,
            retryCount: Int = -1,
            rememberPin: Boolean = false,
            encryptedPin: ByteArray? = null
    ) {
        this.serverName = serverName
        this.extension = extension

        // The pin is assigned before encryptedPin on purpose, because a non-blank pin makes the
        // pin setter null the encrypted copy, and the given encryptedPin is then stored after it.
        this.pin = pin
        this.retryCount = retryCount
        this.rememberPin = rememberPin
        this.encryptedPin = encryptedPin

        // the flags are fixed from the values given at construction
        hasPin = pin.isNotBlank() || encryptedPin != null
        // With a 16-byte encryptedPin and pin "", this is true, but with pin "1234" it is false.
        canRestorePin = encryptedPin != null && encryptedPin.isNotEmpty() && pin.isBlank()
        isPlainPin = encryptedPin == null
        isValid = serverName.isNotEmpty() && extension.isNotEmpty()

        // the setters above mark the pin dirty; a new instance starts clean
        isDirty = false
    }

    /**
     * Fields are read in the order writeToParcel wrote them, and encryptedPin is not in the
     * parcel, so it stays null.
     */
    constructor(source: Parcel) : this(
            serverName = source.readString().toString(),
            extension = source.readString().toString(),
            pin = source.readString().toString(),
            retryCount = source.readInt(),
            rememberPin = source.readInt() == 1
    )

    /**
     * Only extension and serverName are compared, and pin, retryCount and any non-SavedPin
     * argument give no match.
     */
    fun matchesProfile(profile: Any?): Boolean {
        if (profile is SavedPin) {
            return profile.extension == this.extension &&
                    profile.serverName == this.serverName
        }
        return false
    }

    @Suppress("RedundantOverride")
    override fun equals(other: Any?): Boolean {
        return matchesProfile(other)

    }

    /**
     * Uses the same two fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int = 31 * serverName.hashCode() + extension.hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serverName)
        dest.writeString(extension)
        dest.writeString(pin)
        dest.writeInt(retryCount)
        dest.writeInt(if (rememberPin) 1 else 0)
    }

    override fun describeContents() = 0

    @Suppress("CanBeParameter")
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SavedPin> = object : Parcelable.Creator<SavedPin> {
            override fun createFromParcel(source: Parcel): SavedPin =
                    SavedPin(source)

            override fun newArray(size: Int): Array<SavedPin?> =
                    arrayOfNulls(size)
        }

    }

    /**
     * Returns the stored ciphertext if present, otherwise it encrypts the pin bytes in PinCodec's
     * charset and keeps the result, which marks the pin dirty.
     */
    fun encryptPin(cryptor: CryptoCipher): ByteArray {
        val encryptedPwd = encryptedPin ?: cryptor.encryptData(pin.toByteArray(PinCodec.charset()), null)

        if (encryptedPin == null) {
            encryptedPin = encryptedPwd
        }

        return encryptedPwd
    }

    @Synchronized
    fun decryptPin(cryptor: CryptoCipher): String {
        // With no ciphertext this returns "", and if decryption or decoding fails, the corrupt
        // ciphertext is dropped. Because the pin setter clears encryptedPin on any change, a
        // decrypt that yields a value different from the current pin also drops the ciphertext and
        // sets isDirty.
        fun decrypt(): String {
            if (encryptedPin == null) {
                return "".also {
                    Logger.warn("password is not saved since encryptedPin is null, unable to decrypt, $this")
                }
            }
            val byteChars = cryptor.safeDecryptData(encryptedPin!!, null)
            val newPin = byteChars?.let { PinCodec.decode(it) }
            if (newPin == null && encryptedPin != null) {
                // remove corrupted data, i.e. delete encrypted password
                encryptedPin = null
            }
            pin = newPin ?: ""
            return pin
        }

        Logger.debug("decryptPassword, mainThread: " +
                ViewUtilsKt.isMainThread() + ", profile:" +
                (encryptedPin?.let { PinCodec.encode(it) })
        )
        // A non-blank pin with ciphertext is checked against the decrypted value rather than
        // simply returned.
        return if (pin.isNotBlank()) {
            Logger.info("no need to decrypt, it's already decrypted")
            if (encryptedPin == null) return pin
            val expectedPin = pin
            decrypt().also {
                if (it != expectedPin) {
                    // By the time of the throw, decrypt has already replaced pin with the
                    // decrypted value.
                    throw RuntimeException("Pin doesn't match")
                }
            }
        } else {
            // Assigning the same value again leaves the pin setter with nothing to change.
            pin = decrypt()
            pin
        }
    }


}
