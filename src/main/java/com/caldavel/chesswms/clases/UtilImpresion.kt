/*
 * Prints a picking label for an order on a Bluetooth printer, using either a Zebra printer over
 * CPCL or an RT printer driver, and builds the EAN-13 barcode image both paths print.
 * imprimir_etiqueta reads the configured model and dispatches. The Zebra path runs on an AsyncTask
 * and reports on the UI thread after the background work ends; the RT path runs on the caller's
 * thread and reports directly. Both paths build the barcode with calcChecksum and generateBarCode.
 * The RT path then turns that image into a raster byte command through decodeBitmap,
 * binaryListToHexStringList, hexList2Byte and sysCopy.
 */
package com.caldavel.chesswms.clases

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer
import com.google.zxing.WriterException
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver
import com.caldavel.chesswms.printer.ParseBitmap
import com.caldavel.chesswms.util.Util
import com.zebra.android.comm.BluetoothPrinterConnection
import com.zebra.android.comm.ZebraPrinterConnection
import com.zebra.android.comm.ZebraPrinterConnectionException
import com.zebra.android.printer.PrinterLanguage
import com.zebra.android.printer.ZebraPrinterFactory
import com.zebra.sdk.comm.ConnectionException
import java.io.ByteArrayOutputStream
import java.util.Hashtable
import java.util.Locale

/**
 * Holds the connection settings for one printer; which constructor is used decides which fields
 * are set, and so which print path can run.
 */
class UtilImpresion {

    /**
     * Used only to read preferences and write logs; it may be null.
     */
    var context: Context? = null
    var activity: Activity? = null

    //implementacion rongta
    var bluetooth_adapter: BluetoothAdapter? = null
    /**
     * Needed by the RT path, which aborts unless this is set and connected; only the six-argument
     * constructor sets it.
     */
    var hs_bt_printerdriver: HsBluetoothPrintDriver? = null
    var bt_device: BluetoothDevice? = null
    /**
     * Address read by the Zebra path; the RT path reads its address from preferences instead.
     */
    var macadress: String? = null

    val UNICODE_TEXT = byteArrayOf(0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23,
            0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23)


    /**
     * Parallel to binaryArray: the character at index i is the hex digit for the 4-bit pattern
     * binaryArray[i].
     */
    private val hexStr = "0123456789ABCDEF"
    private val binaryArray = arrayOf("0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111")


    constructor()

    /**
     * Supplies everything the RT path needs, including a driver the caller has already connected.
     */
    constructor(_ctx: Context?, _act: Activity?, _bt_adapter: BluetoothAdapter, _hs_bt_printerdriver: HsBluetoothPrintDriver,
                _bt_device: BluetoothDevice, _macadress: String) {
        this.context = _ctx
        this.activity = _act
        this.hs_bt_printerdriver = _hs_bt_printerdriver
        this.bt_device = _bt_device
        this.bluetooth_adapter = _bt_adapter
        this.macadress = _macadress
    }

    /**
     * Sets only the address, so this instance can print only through the Zebra path.
     */
    constructor(_ctx: Context?, _act: Activity?, _macadress: String) {
        this.context = _ctx
        this.activity = _act
        this.macadress = _macadress
    }

    fun imprimir_texto(mensaje: String) {


    }

    /**
     * The result always reaches the callback: later on the UI thread for Zebra, before returning
     * for RT.
     */
    fun imprimir_etiqueta(pedido: TtPedidos, call: CallbackRegistraPedido) {

        var prn_model = Util.cargarPreferencia("KEY_PRINTER_MODEL","",context)

        // An unset or empty model preference, or any other value, falls through to the Zebra path;
        // only "MODEL_RONGTA" selects the RT driver.
        if(prn_model != "MODEL_RONGTA"){
            sendCPCLOverBluetooth_zebra(pedido, call)
        }else{
            sendCPCLOverBluetooth_rongta(pedido, call)
        }

    }

    /**
     * The anonymous AsyncTask holds the pedido, the callback and this instance until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private fun sendCPCLOverBluetooth_zebra(pedido: TtPedidos, callback: CallbackRegistraPedido) {

        // Written on the background thread and read in onPostExecute, which runs after
        // doInBackground returns, so the callback sees the final value.
        var resultado: ResultadoImpresion? = null
        val asyncTask = object : AsyncTask<String, Void, Int>() {

            override fun onPreExecute() {
                // actualmente no estamos usando este metodo

            }

            // Sends three CPCL transmissions in order: the text block, the barcode graphic, then
            // the barcode digits as plain text. Failures are caught and turned into a failed
            // result, and the connection is closed in the finally block.
            override fun doInBackground(vararg params: String): Int? {

                val etiqueta = StringBuilder()
                var printerConnection: BluetoothPrinterConnection? = null

                try {

                    printerConnection = BluetoothPrinterConnection(macadress)
                    printerConnection.open()

                    // A null friendly name becomes "", so the model check below fails instead of
                    // throwing.
                    val friendlyName = printerConnection.friendlyName?:""

                    // Only a printer reporting exactly this name is printed to; any other name
                    // yields a failed result without sending the label.
                    if (friendlyName== "MZ320-1") {

                        printerConnection.write(etiqueta.toString().toByteArray())

                        val usuario = Util.cargarPreferencia("usuario", "", context)
                        val fecha = Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(pedido.fhfinpreparacion)
                        val strFecha = Util.formateaFecha(fecha)

                        etiqueta.clear()
                        // Each CPCL job starts with a "!" header line and ends with PRINT; the
                        // text block is one multi-line ML/ENDML section with line height 35.
                        etiqueta.append("! 0 200 200 140 1\r\n")
                        etiqueta.append("ML 35 \r\n")
                        etiqueta.append("TEXT 7 0 5 5\r\n")
                        etiqueta.append("CLIENTE:" + pedido.cliente + "\r\n")
                        etiqueta.append("PREP. POR:" + usuario + "  CANCHA:" + pedido.idcancha + "\r\n")
                        etiqueta.append("F/H PREPARADO:" + strFecha + "  " + "\r\n")
                        etiqueta.append("NUM. PREP:" + pedido.nropreparacion + "\r\n")
                        etiqueta.append("ENDML\r\n")
                        etiqueta.append("PRINT\r\n")

                        val command = etiqueta.toString()
                        printerConnection.write(command.toByteArray())

                        val nroPreparacion = pedido.nropreparacion.toString()


                        // Appends the check digit to the order number; for "000000000001" the
                        // check digit is 7, giving "0000000000017".
                        val barCode = "${nroPreparacion}${calcChecksum(nroPreparacion)}"
                        val ean13Image = generateBarCode(barCode)

                        if (ean13Image != null) {

                            val stream = ByteArrayOutputStream()
                            ean13Image.compress(Bitmap.CompressFormat.PNG, 0, stream)

                            // A second CPCL job carrying only the barcode image, converted to CPCL
                            // graphics data by ParseBitmap at position 0,0.
                            val data = "! 0 200 200 100 1\r\n" + ParseBitmap(ean13Image).ExtractGraphicsDataForCPCL(0, 0) + "PRINT\r\n"
                            printerConnection.write(data.toByteArray())
                        }

                        etiqueta.clear()
                        etiqueta.append("   ${barCode}")
                        etiqueta.append("\r\n")
                        etiqueta.append("\r\n")
                        etiqueta.append("\r\n")

                        val imprimir = etiqueta.toString()
                        printerConnection.write(imprimir.toByteArray())

                        // Pauses 1.5 s after the last write before the connection is closed; the
                        // finally block closes it again with errors ignored.
                        Thread.sleep(1500)
                        try {
                            printerConnection.close()
                        } catch (ex: Exception) {
                        }

                        resultado = ResultadoImpresion(true,  "Impresión enviada. ")

                    } else {
                        resultado = ResultadoImpresion(false,  "No pudimos acceder a la impresora configurada")
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    resultado = ResultadoImpresion(false,  "No pudimos acceder a la impresora configurada (2)")
                } finally {
                    try {
                        printerConnection?.close()
                    } catch (ex: Exception) {
                    }
                }

                // The return value is ignored; the outcome travels through resultado.
                return 1
            }

            // Runs on the UI thread, so the callback can update views.
            override fun onPostExecute(result: Int) {
                callback.callImprimir(pedido, resultado)
            }
        }

        try {

            // Uses the thread pool executor so this print does not wait behind other AsyncTasks
            // queued on the serial executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "")

        }catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("LongLogTag")
    private fun sendCPCLOverBluetooth_rongta(pedido: TtPedidos, callback: CallbackRegistraPedido) {

        // The device address comes from this preference, not from the macadress field.
        val macaddress = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS","",context)

        var resultado: ResultadoImpresion? = null

        try{

                // Falls back to the default adapter when none was injected; on a device without
                // Bluetooth this reports failure and stops.
                if (null == bluetooth_adapter) {
                    bluetooth_adapter = BluetoothAdapter.getDefaultAdapter()
                    if (null == bluetooth_adapter) {
                        Util.guardaLog("Envio test impresion bluetooth_adapter NULL",context)
                        callback.callImprimir(pedido, ResultadoImpresion(false,  "Envio test impresion bluetooth_adapter NULL"))
                        return
                    }
                }

                bt_device = bluetooth_adapter?.getRemoteDevice(macaddress)

                if (null ==  bluetooth_adapter){
                    callback.callImprimir(pedido, ResultadoImpresion(false,  "Envio test impresion bluetooth_adapter NULL"))
                    return
                }

                // Aborts when no driver exists or the driver reports no connection.
                if (null == hs_bt_printerdriver || hs_bt_printerdriver!!.IsNoConnection()) {

                    callback.callImprimir(pedido, ResultadoImpresion(false,  "No podemos conectarnos con la impresora. Revisar configuración"))
                    return
                }

                try {
                    hs_bt_printerdriver?.Begin()
                }catch (e: Exception) {
                    callback.callImprimir(pedido, ResultadoImpresion(false,  "No podemos conectarnos con la impresora. Revisar configuración"))
                    return
                }

                // comandos ESC/POS de configuración
                val k_doble_triple = byteArrayOf(0x1B, 0x39, 0x01)
                // Raw configuration bytes sent before the text; each write passes its length, 3,
                // explicitly.
                hs_bt_printerdriver?.BT_Write(k_doble_triple, 3)

                val k_tabs = byteArrayOf(0x1B, 0x52, 0x0C)
                hs_bt_printerdriver?.BT_Write(k_tabs, 3)
                // spacing
                hs_bt_printerdriver?.SetLineSpacing(10)
                // alinear centro
                hs_bt_printerdriver?.SetAlignMode(1)
                // tamaño normal
                hs_bt_printerdriver?.SetFontEnlarge(0)
                // imprimir titulo
                hs_bt_printerdriver?.BT_Write("CLIENTE:"+pedido.cliente)
                hs_bt_printerdriver?.CR()
                hs_bt_printerdriver?.LF()
                hs_bt_printerdriver?.SetAlignMode(0)
                hs_bt_printerdriver?.SetFontEnlarge(0)
                val usuario = Util.cargarPreferencia("usuario", "", context)
                hs_bt_printerdriver?.BT_Write("PREP. POR:"+usuario+"  CANCHA:"+pedido.idcancha)
                hs_bt_printerdriver?.CR()
                hs_bt_printerdriver?.LF()

                val fecha = Util.formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(pedido.fhfinpreparacion)
                val strFecha = Util.formateaFecha(fecha)
                hs_bt_printerdriver?.BT_Write("F/H PREPARADO:"+strFecha)
                hs_bt_printerdriver?.CR()
                hs_bt_printerdriver?.LF()
                hs_bt_printerdriver?.SetAlignMode(0)
                // The order number line is printed enlarged and bold; the barcode digits later
                // reset enlargement to 0.
                hs_bt_printerdriver?.SetFontEnlarge(1)
                hs_bt_printerdriver?.SetBold(1)
                hs_bt_printerdriver?.BT_Write("NUM PREP:"+pedido.nropreparacion)

                Log.e("UtilImpresion", "sendCPCLOverBluetooth_rongta-> nropreparacion : " + pedido.nropreparacion)

                //bar-code
                val nroPreparacion = pedido.nropreparacion.toString()

                // Twelve or more digits are required so that digits plus check digit reach EAN-13
                // length; shorter numbers print the text without a barcode and only log the case.
                if (nroPreparacion.length >= 12){

                    val barCode = "${nroPreparacion}${calcChecksum(nroPreparacion)}"

                    val ean13Image: Bitmap? = generateBarCode(barCode)
                    if (ean13Image != null) {
                        val stream = ByteArrayOutputStream()
                        ean13Image.compress(Bitmap.CompressFormat.PNG, 0, stream)

                        hs_bt_printerdriver?.CR()
                        hs_bt_printerdriver?.LF()
                        hs_bt_printerdriver?.SetAlignMode(0)
                        // Converts the barcode bitmap into a single raster command: header plus
                        // one padded row of bytes per pixel row.
                        val bb = decodeBitmap(ean13Image)
                        hs_bt_printerdriver?.BT_Write(bb)

                        // Waits 1.5 s after the image bytes before sending the barcode text; an
                        // interrupt is only logged.
                        try{ Thread.sleep(1500) } catch (ex: InterruptedException){ ex.printStackTrace() }

                        hs_bt_printerdriver?.SetFontEnlarge(0)
                        hs_bt_printerdriver?.BT_Write("   ${barCode}")
                        hs_bt_printerdriver?.CR()
                        hs_bt_printerdriver?.LF()
                    }

                }else{
                    Log.e("UtilImpresion", "sendCPCLOverBluetooth_rongta-> nropreparacion : " +
                            pedido.nropreparacion + " -CODIGO EAN-13 INCORRECTO")
                }

                hs_bt_printerdriver?.CR()
                hs_bt_printerdriver?.LF()
                hs_bt_printerdriver?.CR()
                hs_bt_printerdriver?.LF()

                // Success here means the driver accepted every write without throwing.
                resultado = ResultadoImpresion(true,  "Impresión finalizada")
                callback.callImprimir(pedido, resultado)

        } catch (e: Exception) {
             // Any exception thrown in the block, including from the driver writes, becomes a
             // failed result carrying the exception message.
             e.printStackTrace()
             resultado = ResultadoImpresion(false,  "No pudimos imprimir. ${e.message}")
             callback.callImprimir(pedido, resultado)
             return
        }
    }



    /**
     * Computes the EAN-13 check digit: weights alternate 1,3 from the first character, and the
     * digit is the amount needed to reach the next multiple of 10.
     */
    private fun calcChecksum(first12digits: String): Int {

        var weights = intArrayOf(1, 3)
        var sum = 0

        val digits = first12digits.toCharArray()

        // Weights all characters given, so longer input is still summed. getNumericValue returns
        // -1 for a character with no numeric value, which then lowers the sum.
        for (i in 0 until digits.count()) {
            val digit = Character.getNumericValue(digits[i])
            sum += digit * weights[i % 2]
        }
        // For a sum of 3 this gives 7; a sum already divisible by 10 gives 10, which the next line
        // turns into 0.
        var checksum = 10 - (sum % 10)
        if (checksum == 10) checksum = 0

        return  checksum
    }

     /**
      * Renders the digits as an EAN-13 bitmap, 250 x 100 requested. Returns null when the writer
      * throws, for example for content EAN-13 cannot encode.
      */
     fun generateBarCode(data: String): Bitmap? { //Generate barcode using the Zebra Xing library...

        val barCodeWriter: Writer = com.google.zxing.oned.EAN13Writer() //Make a new writer/encoder

         val hintMap = Hashtable<EncodeHintType, String>(2) //Make a new map for the hints
         hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8") //Set the hint to encode to UTF-8

         var ean13Bitmap: Bitmap? = null

        try {

            // The matrix can come back larger than requested if the code needs more room; the
            // bitmap below uses the matrix's own size.
            val bitMatrix = barCodeWriter.encode(data, BarcodeFormat.EAN_13, 250, 100, hintMap) //Encode the data
            val width = bitMatrix.width //Store the w/h of the Bit Matrix
            val height = bitMatrix.height

            // Copies the matrix pixel by pixel: set bits black, clear bits white.
            ean13Bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            for (x in 0 until width)
                for (y in 0 until height)
                    ean13Bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)

        } catch (e: WriterException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return  ean13Bitmap
    }


        /**
         * Builds the raster command bytes: one bit per pixel, 1 for dark, rows padded to whole
         * bytes. Returns null when the width in bytes or the height does not fit in one byte.
         */
        fun decodeBitmap(bmp: Bitmap): ByteArray? {
        val bmpWidth = bmp.width
        val bmpHeight = bmp.height
        val list: MutableList<String>
        var sb: StringBuffer
        // Pads each row to a multiple of 8 bits: a 250-pixel row has 2 extra bits, so 6 zeros are
        // added, giving 256 bits, or 32 bytes.
        val zeroCount = bmpWidth % 8
        var zeroStr = ""
        if (zeroCount > 0) {
            for (i in 0 until 8 - zeroCount) {
                zeroStr += "0"
            }
        }
        list = ArrayList()
        var i = 0
        while (i < bmpHeight) {
            sb = StringBuffer()
            for (j in 0 until bmpWidth) {
                val color = bmp.getPixel(j, i)
                val r = color shr 16 and 0xff
                val g = color shr 8 and 0xff
                val b = color and 0xff
                // A pixel counts as white only if red, green and blue all exceed 160; any darker
                // channel makes it a printed dot.
                if (r > 160 && g > 160 && b > 160) {
                    sb.append("0")
                } else {
                    sb.append("1")
                }
            }
            if (zeroCount > 0) {
                sb.append(zeroStr)
            }
            list.add(sb.toString())
            i++
        }
        var bmpHexList = binaryListToHexStringList(list)
        if (bmpHexList == null) {
            bmpHexList = ArrayList()
        }

        // Fixed prefix of the command; width and height are appended to it as two bytes each, low
        // byte first.
        val commandHexString = "1D763000"
        // Bytes per row, rounded up: 250 pixels give 32, hex "20".
        var widthHexString = Integer
                .toHexString(if (bmpWidth % 8 == 0) bmpWidth / 8 else bmpWidth / 8 + 1)

        // A value above 255 would need more than two hex digits, so it cannot fit the single low
        // byte, and the method gives up.
        if (widthHexString.length > 2) {
            Log.e("decodeBitmap error", " width is too large")
            return null
        } else if (widthHexString.length == 1) {
            widthHexString = "0$widthHexString"
        }
        // The high byte is always 00, so 32 bytes per row becomes "2000" and a height of 100
        // becomes "6400".
        widthHexString += "00"

        var heightHexString = Integer.toHexString(bmpHeight)

        if (heightHexString.length > 2) {
            Log.e("decodeBitmap error", " height is too large")
            return null
        } else if (heightHexString.length == 1) {
            heightHexString = "0$heightHexString"
        }
        heightHexString += "00"

        val commandList = ArrayList<String>()

        // The header comes first, followed by the rows in top-to-bottom order.
        commandList.add(commandHexString + widthHexString + heightHexString)

        commandList.addAll(bmpHexList)

        return hexList2Byte(commandList)
    }

     /**
      * Turns each hex string into bytes and concatenates them in list order; the !! throws on an
      * empty string, because hexStringToBytes returns null for it.
      */
     fun hexList2Byte(list: List<String>): ByteArray {
        val commandList = ArrayList<ByteArray>()

        for (hexStr in list) {
            commandList.add(hexStringToBytes(hexStr)!!)
        }
        return sysCopy(commandList)
    }

    /**
     * Converts exactly the first 8 binary characters to two hex digits, e.g. "10100011" to "A3";
     * input shorter than 8 throws.
     */
    fun myBinaryStrToHexString(binaryStr: String): String {
        var hex = ""
        val f4 = binaryStr.substring(0, 4)
        val b4 = binaryStr.substring(4, 8)
        for (i in binaryArray.indices) {
            if (f4 == binaryArray[i])
                hex += hexStr.substring(i, i + 1)
        }
        for (i in binaryArray.indices) {
            if (b4 == binaryArray[i])
                hex += hexStr.substring(i, i + 1)
        }

        return hex
    }

    /**
     * Each row must be a multiple of 8 characters long, which the padding in decodeBitmap
     * guarantees.
     */
    fun binaryListToHexStringList(list: List<String>): List<String> {
        val hexList = ArrayList<String>()
        for (binaryStr in list) {
            val sb = StringBuffer()
            var i = 0
            while (i < binaryStr.length) {
                val str = binaryStr.substring(i, i + 8)
                val hexString = myBinaryStrToHexString(str)
                sb.append(hexString)
                i += 8
            }
            val hexString = sb.toString()
            hexList.add(hexString)
        }
        return hexList
    }

     /**
      * Concatenates the arrays in list order into one new array whose size is the sum of theirs.
      */
     fun sysCopy(srcArrays: List<ByteArray>): ByteArray {
        var len = 0
        for (srcArray in srcArrays) {
            len += srcArray.size
        }
        val destArray = ByteArray(len)
        var destLen = 0
        for (srcArray in srcArrays) {
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.size)
            destLen += srcArray.size
        }
        return destArray
    }


    /**
     * Parses two hex characters per byte, e.g. "1D76" to 0x1D, 0x76; an odd final character is
     * dropped, and null or empty input returns null.
     */
    fun hexStringToBytes(hexString: String?): ByteArray? {
        var hexString = hexString
        if (hexString == null || hexString == "") {
            return null
        }
        // Uppercasing lets lowercase input match the uppercase digit table in charToByte.
        hexString = hexString.uppercase(Locale.getDefault())
        val length = hexString.length / 2
        val hexChars = hexString.toCharArray()
        val d = ByteArray(length)
        for (i in 0 until length) {
            val pos = i * 2
            // High nibble from the first character, low nibble from the second.
            d[i] = (charToByte(hexChars[pos]).toInt() shl 4 or charToByte(hexChars[pos + 1]).toInt()).toByte()
        }
        return d
    }

    /**
     * The index of the character in the table is its nibble value.
     */
    private fun charToByte(c: Char): Byte {
        return "0123456789ABCDEF".indexOf(c).toByte()
    }





    /**
     * Opens the connection and asks a CPCL printer for its status. A printer that is not ready
     * raises ConnectionException, with a message for paused, head open or out of paper. Zebra
     * connection exceptions are only logged, and the method then returns true.
     */
    @Throws(ConnectionException::class)
    private fun isPrinterReady(printerConnection: ZebraPrinterConnection): Boolean {

        try {

            printerConnection.open()
            val instance = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, printerConnection)

            try {

                Log.d("isPrinterReady","printer " + printerConnection)

                if (printerConnection != null) {
                    val status = instance.currentStatus
                    // The checks run in order, so a printer both paused and out of paper reports
                    // as paused.
                    if (!status.isReadyToPrint) {

                        when {
                            status.isPaused ->  throw ConnectionException("No pudimos imprimir (Impresora pausada).")
                            status.isHeadOpen -> throw ConnectionException("No pudimos imprimir (Tapa de impresora abierta).")
                            status.isPaperOut -> throw ConnectionException("No pudimos imprimir (Sin papel).")
                            else -> throw ConnectionException("No pudimos imprimir.")
                        }
                    }
                }

            } catch (e1: ZebraPrinterConnectionException) {
                e1.printStackTrace()
            }

        } catch (e2: ZebraPrinterConnectionException) {
            e2.printStackTrace()
        }
        return true
    }


}
