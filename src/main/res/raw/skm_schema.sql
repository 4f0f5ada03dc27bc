-- The tables of SKM.sqlite that the screens read. AppMain creates the missing ones at start.
CREATE TABLE IF NOT EXISTS PB_DEVICE (device_id TEXT, pda_id TEXT);
CREATE TABLE IF NOT EXISTS KOMNUMBER (kompaunRunningNumber TEXT, isLaluLintas TEXT, runID INTEGER);
CREATE TABLE IF NOT EXISTS gc_kod_akta (akta_id INTEGER, kod_akta TEXT, butir_akta TEXT);
CREATE TABLE IF NOT EXISTS gc_kod_seksyen (akta_id INTEGER, kod_akta TEXT, akta_seksyen_id INTEGER,
  kod_seksyen TEXT, butir_seksyen TEXT, seksyen_detail TEXT, kod_hasil TEXT,
  kadar_sebelum REAL, kadar_tawaran REAL);
CREATE TABLE IF NOT EXISTS gc_kod_hantar (kod_hantar TEXT, butiran TEXT, butiran_pda TEXT, kod_masuk TEXT);
CREATE TABLE IF NOT EXISTS KOMPAUNTABLE (kompaunRunningNumber TEXT, kompaunLama TEXT, runID INTEGER,
  kompaunTarikh TEXT, kompaunMasa TEXT, kompaunTamatTawaran TEXT,
  kompaunKadar TEXT, kompaunKadarTawaran TEXT,
  kompaunCaraPenyerahanID TEXT, kompaunCaraPenyerahan TEXT, notisTempohID TEXT, notisTempoh TEXT,
  penguatKuasaID TEXT, JenisKompaunID TEXT, JenisKompaun TEXT, akta TEXT, aktaID TEXT,
  kesalahanID TEXT, kodHasil TEXT, kompaunButiranKesalahan TEXT, notisTextArahan TEXT,
  notisRujukanFail TEXT, Salah1 TEXT, Salah2 TEXT, Salah3 TEXT, Arahan1 TEXT, Arahan2 TEXT);
