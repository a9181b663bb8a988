package net.garvoto.android.agas;

public final class R {
    private R() {
        // private constructor to avoid instantiation
    }

    public static final class array {
        private array() {
            // private constructor to avoid instantiation
        }

        public static int upload_foto = 2130903040;

    }
    public static final class color {
        private color() {
            // private constructor to avoid instantiation
        }

        public static int colorAccent = 2131099693;

        public static int colorPrimary = 2131099694;

        public static int colorPrimaryDark = 2131099695;

    }
    public static final class dimen {
        private dimen() {
            // private constructor to avoid instantiation
        }

        public static int padding = 2131165397;

    }
    public static final class drawable {
        private drawable() {
            // private constructor to avoid instantiation
        }

        public static int ic_launcher_background = 2131230822;

        public static int ic_launcher_foreground = 2131230823;

        public static int photo = 2131230842;

    }
    public static final class id {
        private id() {
            // private constructor to avoid instantiation
        }

        public static int btnGoToWeb = 2131296323;

        public static int btnLihatData = 2131296324;

        public static int btnLogin = 2131296325;

        public static int btnScanQrCode = 2131296326;

        public static int btnScanQrCodeAktivasi = 2131296327;

        public static int btnScanQrCodeLama = 2131296328;

        public static int btnScanQrCodeTukarUntung = 2131296329;

        public static int btnSkip = 2131296330;

        public static int btnSubmit = 2131296331;

        public static int btnSubmitAktivasi = 2131296332;

        public static int btnSubmitTukarUntung = 2131296333;

        public static int content = 2131296345;

        public static int cvGoToWeb = 2131296350;

        public static int imgFoto1 = 2131296382;

        public static int imgFoto2 = 2131296383;

        public static int preview_view = 2131296415;

        public static int spKecamatan = 2131296452;

        public static int spKota = 2131296453;

        public static int spProvinsi = 2131296454;

        public static int toolbar = 2131296492;

        public static int txtPassword = 2131296501;

        public static int txtProvinsi = 2131296502;

        public static int txtQrCode = 2131296503;

        public static int txtQrCodeAktivasi = 2131296504;

        public static int txtQrCodeLama = 2131296505;

        public static int txtQrCodeTukarUntung = 2131296506;

        public static int txtUsername = 2131296507;

    }
    public static final class layout {
        private layout() {
            // private constructor to avoid instantiation
        }

        public static int capture = 2131492892;

        public static int home = 2131492908;

        public static int location = 2131492909;

        public static int login = 2131492910;

        public static int main = 2131492911;

        public static int provinsi_item = 2131492920;

    }
    public static final class mipmap {
        private mipmap() {
            // private constructor to avoid instantiation
        }

        public static int ic_launcher = 2131558400;

        public static int ic_launcher_round = 2131558401;

        public static int icon = 2131558402;

    }
    public static final class string {
        private string() {
            // private constructor to avoid instantiation
        }

        public static int aki_baru = 2131623963;

        public static int aki_lama = 2131623964;

        public static int aktivasi_garansi = 2131623965;

        public static int app_name = 2131623966;

        public static int cek_aktif = 2131623969;

        public static int foto1 = 2131623974;

        public static int foto2 = 2131623975;

        public static int galeri = 2131623976;

        public static int ganti_aki = 2131623977;

        public static int go_to_web = 2131623978;

        public static int kamera = 2131623980;

        public static int kecamatan = 2131623981;

        public static int kota = 2131623982;

        public static int lihat_data = 2131623983;

        public static int loading = 2131623984;

        public static int login = 2131623985;

        public static int password = 2131623987;

        public static int pilih_gambar = 2131623993;

        public static int please_enter_password = 2131623994;

        public static int please_enter_username = 2131623995;

        public static int please_input_photo1 = 2131623996;

        public static int please_input_photo2 = 2131623997;

        public static int please_rotate = 2131623998;

        public static int please_scan_qr_code = 2131623999;

        public static int please_scan_qr_code_aki_baru = 2131624000;

        public static int please_scan_qr_code_aki_lama = 2131624001;

        public static int provinsi = 2131624002;

        public static int qr_code = 2131624003;

        public static int qr_code_lama = 2131624004;

        public static int scan = 2131624005;

        public static int silahkan_input_kecamatan = 2131624007;

        public static int silahkan_input_kotakab = 2131624008;

        public static int silahkan_input_provinsi = 2131624009;

        public static int skip = 2131624010;

        public static int submit = 2131624012;

        public static int tukar_untung = 2131624013;

        public static int upload_foto = 2131624014;

        public static int username = 2131624015;

    }
    public static final class style {
        private style() {
            // private constructor to avoid instantiation
        }

        public static int AppTheme = 2131689478;

    }
    public static final class xml {
        private xml() {
            // private constructor to avoid instantiation
        }

        public static int provider_paths = 2131820544;

    }
}
