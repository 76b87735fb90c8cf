package com.caldavel.chesswms.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.caldavel.chesswms.R;
import com.caldavel.chesswms.activity.Actividad;
import com.caldavel.chesswms.clases.TtArt;
import com.caldavel.chesswms.dao.Stock;
import com.caldavel.chesswms.entidad.ttDet;
import com.caldavel.chesswms.reportes.Util.DatosVendedorVO;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Util extends Activity {

    public static BluetoothAdapter bluetooth_adapter;
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;

    /**
     * Verifica que haya un lector PDF instalado; si no lo hay, ofrece descargarlo.
     *
     * @return true si se puede mostrar un PDF
     */
    public static boolean controlaLectorPdf(final Activity activity) {
        try {
            if (!canDisplayPdf(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("No se ha encontrado un lector PDF instalado");
                builder.setMessage("Esta aplicaci\u00f3n utiliza visualizaci\u00f3n de com.caldavel.chesswms.reportes en PDF. Sugerimos instalar un lector desde el Play Store. \u00bfDesea descargarlo ahora?");
                builder.setPositiveButton("Si, descargar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                        activity.startActivity(intent);
                    }
                });
                builder.setNegativeButton("No, en otro momento", null);
                builder.create().show();
                return false;
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, "Error verificando Lector PDF", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Listar recuento serializado
     *
     * @return Array con la lista de objetos Stock
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Stock> cargaListaRecuentoSerializado() {
        ArrayList<Stock> listaRecuento = new ArrayList<Stock>();
        try {
            FileInputStream fis;
            fis = new FileInputStream(Constantes.RUTA_COMPLETA + "listarecuento.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            listaRecuento = (ArrayList<Stock>) ois.readObject();
            ois.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listaRecuento;
    }

    /**
     * Listar recuento serializado CONTROL DE CARGA
     *
     * @return Array con la lista de objetos TtArt
     */

    @SuppressWarnings("unchecked")
    public static ArrayList<TtArt> cargaListaRecuentoControlCargaSerializado() {
        ArrayList<TtArt> listaRecuento = new ArrayList<TtArt>();
        try {
            FileInputStream fis;
            fis = new FileInputStream(Constantes.RUTA_COMPLETA + "listarecuentocontrolcarga.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            listaRecuento = (ArrayList<TtArt>) ois.readObject();
            ois.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return listaRecuento;
    }


    public static String convertirFechaDateAString_YYYYMMDDHHmm() {
        String DATE_FORMAT_DDMMYYYY = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_DDMMYYYY);
        Date fecha = new Date();

        return dateFormat.format(fecha).toString();
    }

    public DatosVendedorVO obtenerDatosLog() {
        try {
            FileInputStream fis = openFileInput("datosvendedor.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            DatosVendedorVO desvo = (DatosVendedorVO) ois.readObject();
            ois.close();
            fis.close();
            return desvo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /*
     * Captura la fecha del sistema y lo convierte al formato dd/MM/yyyy
     */
    public static String traerFechaPedido_ddMMyyyy() {
        String regresa = "";


        try {
            String DATE_FORMAT_ddMMyyyy = "dd/MM/yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ddMMyyyy);
            Date fecha = new Date();
            GregorianCalendar cal = new GregorianCalendar();
            try {
                cal.setTime(fecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fecha = cal.getTime();
            regresa = dateFormat.format(fecha);

        } catch (Exception e) {
        }

        return regresa;
    }


    public static String formateaDecimales(String numero) {
        StringBuilder sb = new StringBuilder();
        String cargado = numero;
        double cant_redondeada = 0.000;
        double cant_parts = 0.000;
        DecimalFormat redondearDecimal = new DecimalFormat("0.000");
        redondearDecimal.setDecimalSeparatorAlwaysShown(true);
        redondearDecimal.setMinimumFractionDigits(2);
        redondearDecimal.setMaximumFractionDigits(3);
        String tmps = "";
        if (cargado != null && cargado.contains(".")) {
            String[] parts = cargado.split("\\.");
            tmps = "0.0";
            if (parts != null && parts.length > 1) {
                int part1 = Integer.parseInt(parts[0]);
                int part2 = Integer.parseInt(parts[1]);


                sb.append(String.valueOf(part1));
                sb.append(".");
                // si la parte decimal es menor a 10 (0.002cc) le agrega 0. delante de la cantidad para que quede bien formateado
                if (part2 < 10 && part2 > 0) {
                    sb.append("0");
                    sb.append(String.valueOf(part2));
                } else {
                    sb.append(String.valueOf(part2));
                }
                try {
                    cant_parts = Double.parseDouble(sb.toString());
                    cant_redondeada = cant_parts;
                    tmps = redondearDecimal.format(cant_redondeada).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tmps = "";
        }

        return tmps;
    }

    public static String formatFechaFromyyyyMMddTHHmmsssssToddMMaaHHmm(String fechayyyyMMddTHHmmsssss) {
        String salida = "";

        try {
            String tmp = fechayyyyMMddTHHmmsssss.split("")[0];
            String[] split = tmp.split("-");

            String tmp2 = fechayyyyMMddTHHmmsssss.split("")[1];
            String[] split2 = tmp2.split(":");

            StringBuilder sb = new StringBuilder();
            sb.append(split[2]);
            sb.append("-");
            sb.append(split[1]);
            sb.append("-");
            sb.append(split[0]);
            sb.append(" ");
            sb.append(split2[0]);
            sb.append(":");
            sb.append(split2[1]);
            sb.append("");


            salida = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return salida;
    }


    /**
     * Gestiona el mostrado del changelog del programa. Contrasta la version code del programa
     * con la version code guardada en las shared preferences. Si no son iguales, guarda la nueva
     * y devuelve true para que se muestre el changelog.
     *
     */
    public static boolean isMuestraChangelog(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            int versionCodeGuardada = Integer.parseInt(cargarPreferencia("KEY_VERSIONCODE", "0", context));

            boolean muestraChangeLog = (versionCode != versionCodeGuardada && versionCode != 0);

            if (muestraChangeLog) {
                guardarPreferencia("KEY_VERSIONCODE", String.valueOf(versionCode), context);
            }

            return muestraChangeLog;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;

    }

    public static boolean validaVersionERP(Context context) {

        boolean resultado = false;
        try {
            String vers_erp = cargarPreferencia("KEY_ES_VERSION_ERP", "0", context);

            String[] split = vers_erp.split("\\.");
            String parte1vers_erp = split[0];

            int versionERPInt = Integer.parseInt(parte1vers_erp);
            if (versionERPInt >= 4) {
                resultado = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Compara que la versión del ERP sea igual o superior a la 6.2.0.0.
     * Soporta versiones con formato: "6.2" o "6.2.0" o "6.2.1.5" o "7.0", etc.
     *
     * @param context Contexto necesario para leer las SharedPreferences.
     * @return true si la versión es >= 6.2, false en caso contrario o si hay error.
     */
    public static boolean validaVersionERP_6_2(Context context) {
        try {
            String vers_erp = cargarPreferencia("KEY_ES_VERSION_ERP", null, context);

            if (vers_erp == null || vers_erp.trim().isEmpty()) {
                return false;
            }

            // Limpieza preventiva: eliminar espacios o caracteres que no sean números o puntos
            vers_erp = vers_erp.trim().replaceAll("[^0-9.]", "");

            if (vers_erp.isEmpty()) {
                return false;
            }

            String[] split = vers_erp.split("\\.");

            // Extraemos Mayor y Menor. Si la parte no existe, usamos 0 por defecto.
            int major = parseSafe(split, 0);
            int minor = parseSafe(split, 1);

            // LÓGICA DE COMPARACIÓN (>= 6.2)
            // 1. Si el Mayor es superior (ej: 7.0, 10.1) -> ACEPTADO
            if (major > 6) {
                return true;
            }

            // 2. Si el Mayor es igual pero el Menor es superior o igual (ej: 6.2, 6.3) -> ACEPTADO
            if (major == 6 && minor >= 2) {
                return true;
            }

            // Cualquier otro caso (5.x, 6.1, 6.1.5) -> RECHAZADO
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Método auxiliar que devuelve 0 si la parte no existe, está vacía o no es numérica
     * (por ejemplo si se guarda solo "6" y no "6.0").
     */
    private static int parseSafe(String[] parts, int index) {
        try {
            // Si el arreglo tiene el índice y no está vacío, lo parseamos.
            if (parts.length > index && !parts[index].isEmpty()) {
                return Integer.parseInt(parts[index]);
            }
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static CharSequence rellenarCerosIzq(String str, int longitud) {
        String resultado = "";
        if (str.length() == 0) {
            resultado = "";
        } else {
            int maxLongitudPermitida = longitud;
            int limite = maxLongitudPermitida - str.length();
            String ceros = "";
            for (int i = 0; i < limite; i++) {
                ceros = ceros + "0";
            }
            resultado = ceros + str;
        }
        return resultado;
    }


    public static Date formateaddmmyyyyToDate(String fecha) {
        Date fechaRegresa = null;

        try {
            SimpleDateFormat formatoDelTexto = null;
            formatoDelTexto = new SimpleDateFormat("dd-MM-yyyy");
            fecha = fecha.replace("/", "-");
            fechaRegresa = formatoDelTexto.parse(fecha);

        } catch (Exception e) {
            fechaRegresa = new Date();
        }
        return fechaRegresa;
    }


    /**
     * Formateo la fecha de yyyy-mm-dd a objeto fecha
     */
    public static Date formateaIsoDateToDate4(String fecha) {
        Date fechaRegresa = null;
        try {
            SimpleDateFormat formatoDelTexto = null;
            formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
            fecha = fecha.replace("/", "-");
            fechaRegresa = formatoDelTexto.parse(fecha);
        } catch (Exception e) {
            fechaRegresa = new Date();
        }
        return fechaRegresa;
    }

    /**
     * Formateo la fecha de yyyy-MM-ddTHH:mm:ss a objeto fecha
     */
    public static Date formateaIsoDateYYYYMMHHTHHMMSS_ToDate4(String fecha) {
        Date fechaRegresa = null;
        try {
            SimpleDateFormat formatoDelTexto = null;
            formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            fecha = fecha.replace("/", "-");
            fechaRegresa = formatoDelTexto.parse(fecha);
        } catch (Exception e) {
            fechaRegresa = new Date();
        }
        return fechaRegresa;
    }

    public static void playBeepErr(String msg, MediaPlayer mp, Context c) {
        try {
            AudioManager manager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            MediaPlayer mAudioSource = MediaPlayer.create(c, R.raw.beep);
            int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            MediaPlayer player = MediaPlayer.create(c, R.raw.beeperr);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            player.start();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playBeep(String msg, MediaPlayer mp, Context c) {
        try {
            AudioManager manager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

            MediaPlayer player = MediaPlayer.create(c, R.raw.beep);

            int currentMusicVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // suena a la mitad del volumen máximo
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentMusicVolume * 0.50f), 0);

            player.start();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Método que se encarga de hacer vibrar el dispositivo para cada tipo de error
     */
    public static void vibrate(String mensaje, Activity actividad) {
        Vibrator vibrador = (Vibrator) actividad.getSystemService(VIBRATOR_SERVICE);
        int tiempoVibracion = 200;
        if ((mensaje == null || !mensaje.equals("")) && mensaje != null && mensaje.equals("")) {
            tiempoVibracion = 400;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrador.hasVibrator()) {
                vibrador.vibrate(VibrationEffect.createOneShot(tiempoVibracion, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            if (vibrador.hasVibrator()) {
                vibrador.vibrate(tiempoVibracion);
            }
        }

    }


    /**
     * Imprime el ticket de recarga por la impresora Bluetooth.
     */
    public static void imprimirRecargaRepartoRogna(final HsBluetoothPrintDriver mBLUETOOTH_PRINTER,
            BluetoothAdapter mbluetooth_adapter, final String PRINTER_MACADDRESS,
            final Actividad actividad,
            final String titular, final String fechamov, final String fechaStock,
            final String transp, final String chofer, final List<ttDet> listaTtdet) {

        if (mbluetooth_adapter != null) {
            bluetooth_adapter = mbluetooth_adapter;
        }

        if (mBLUETOOTH_PRINTER != null) {
            BLUETOOTH_PRINTER = mBLUETOOTH_PRINTER;
        }

        class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
            BluetoothDevice device;
            ProgressDialog pdialog;
            int pos_y = -10;
            int interlineado = 30;
            int retOk = 1;
            StringBuilder sb = new StringBuilder();

            public Task_imprimeTicket() {
            }

            @Override
            protected void onPreExecute() {
                pdialog = new ProgressDialog(actividad);
                pdialog.setMessage(actividad.getString(R.string.enviando_impresi_n));
                pdialog.setIcon(R.drawable.ic_iconapp);
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setIndeterminate(true);
                actividad.setProgressBarVisibility(true);
                pdialog.show();
                pdialog.setProgressNumberFormat(null);
                pdialog.setProgressPercentFormat(null);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    if (bluetooth_adapter == null) {
                        return -1;
                    }
                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);

                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.connect(device);
                        Thread.sleep(2000);
                    }

                    BLUETOOTH_PRINTER.Begin();
                    BLUETOOTH_PRINTER.BT_Write(new byte[]{}, 3);
                    BLUETOOTH_PRINTER.BT_Write(new byte[]{}, 3);

                    BLUETOOTH_PRINTER.BT_Write(titular);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(fechamov);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(fechaStock);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(transp);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(chofer);
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();

                    BLUETOOTH_PRINTER.SetBold((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write("             DETALLE DEL MOVIMIENTO          ");
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.SetBold((byte) 0);

                    int totalPlt = 0;
                    int totalBlt = 0;
                    int totalUni = 0;

                    for (ttDet det : listaTtdet) {

                        totalPlt += det.getPlt();
                        totalBlt += det.getBlt();
                        totalUni += det.getUni();

                        sb = new StringBuilder();

                        if (!det.getDscancha().equals("")) {
                            String texto = Normalizer
                                    .normalize(det.getDscancha(), Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "");
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.BT_Write(texto);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.SetBold((byte) 0);
                        }

                        if (!det.getDsalmacen().equals("")) {
                            String texto = Normalizer
                                    .normalize(det.getDsalmacen(), Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "");
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.BT_Write(texto);
                            BLUETOOTH_PRINTER.LF();
                            BLUETOOTH_PRINTER.CR();
                            BLUETOOTH_PRINTER.SetBold((byte) 1);
                        }

                        BLUETOOTH_PRINTER.SetBold((byte) 0);
                        BLUETOOTH_PRINTER.BT_Write("");

                        sb.append(newLineWrapReturn(fixedLengthStringright(det.getDsArticulo().trim(), 25), true, 25));
                        sb.append(newLineWrapReturn(fixedLengthStringright(String.valueOf("  " + det.getPlt()), 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright(String.valueOf(det.getBlt()), 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright(String.valueOf(det.getUni()), 6), true, 6));
                        sb.append("\r\n");
                        BLUETOOTH_PRINTER.BT_Write(sb.toString());

                        sb = new StringBuilder();
                        sb.append(newLineWrapReturn(fixedLengthStringright("#" + det.getIdArticulo()
                                + (!det.getFecvto().equals("") ? "-" + det.getFecvto() : ""), 25), true, 25));
                        sb.append(newLineWrapReturn(fixedLengthStringright("", 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright("", 6), true, 6));
                        sb.append(newLineWrapReturn(fixedLengthStringright("", 6), true, 6));
                        BLUETOOTH_PRINTER.BT_Write(sb.toString());
                        BLUETOOTH_PRINTER.LF();
                        BLUETOOTH_PRINTER.CR();
                    }

                    BLUETOOTH_PRINTER.BT_Write("");

                    sb = new StringBuilder();
                    sb.append(fixedLengthStringright("TOTALES: ", 9));
                    sb.append(fixedLengthStringright(totalPlt + "", 6)); // total plt
                    sb.append(fixedLengthStringright(totalBlt + "", 6)); // total blt
                    sb.append(fixedLengthStringright(totalUni + "", 6)); // total uni
                    BLUETOOTH_PRINTER.BT_Write(sb.toString());

                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                    sb = new StringBuilder();
                    BLUETOOTH_PRINTER.BT_Write(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return retOk;
            }

            @Override
            protected void onPostExecute(Integer dialog_code) {
                super.onPostExecute(dialog_code);
                try {
                    pdialog.dismiss();
                } catch (Exception e) {
                }
            }

            private void cerrarPDialog(ProgressDialog pdialog) {
                if (pdialog.isShowing()) {
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            public String fixedLengthString(String string, int length) {
                return String.format("%1$" + length + "", string);
            }

            public String fixedLengthStringright(String string, int length) {
                return String.format("%1$" + -length + "", string);
            }

            public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float bitmapRatio = (float) width / (float) height;
                if (bitmapRatio > 1) {
                    width = maxSize;
                    height = (int) (width / bitmapRatio);
                } else {
                    height = maxSize;
                    width = (int) (height * bitmapRatio);
                }
                return Bitmap.createScaledBitmap(image, width, height, true);
            }
        }

        AsyncTask<String, Void, Integer> task_imprimeTicket = new Task_imprimeTicket();
        try {
            task_imprimeTicket.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception ex) {
            task_imprimeTicket.isCancelled();
        }
    }

}
