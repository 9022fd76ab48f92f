/*
 * Builds the asset resources/resources.data (the document SDK's resources database, read by
 * com.zenratro.resource.database.ResourcesDatabase) from its readable source, src/main/resources-data:
 * every file <folder>/<name> (documents/<document id>.json, cascades/<name>) becomes the root entry
 * <folder>/<name without .json>, holding a ZIP with that one file, encrypted with the resources key;
 * the root ZIP is encrypted with the root key. Cipher as com.zenratro.lib.encryption.ResourcesCipher:
 * AES-256/GCM, key = SHA-256 of the key text, output = 12-byte nonce + ciphertext + tag. The nonce is
 * derived from the key and the content, so the output is the same on every run.
 *
 * Usage: java build/ResourcesData.java <source folder> <output file>   (run by build/resources.py)
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ResourcesData {
    private static final String ROOT_FILE_KEY = "ROOT_FILE_KEY_PLACEHOLDER";
    private static final String RESOURCES_FILE_KEY = "RESOURCES_FILE_KEY_PLACEHOLDER";

    public static void main(String[] args) throws Exception {
        Path source = Path.of(args[0]);
        Path output = Path.of(args[1]);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        }
        ByteArrayOutputStream root = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(root)) {
            for (Path file : files) {
                String name = source.relativize(file).toString().replace('\\', '/');
                String entryName = name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
                byte[] inner = zipOne(file.getFileName().toString(), Files.readAllBytes(file));
                put(zip, entryName, encrypt(RESOURCES_FILE_KEY, inner));
            }
        }
        Files.createDirectories(output.getParent());
        Files.write(output, encrypt(ROOT_FILE_KEY, root.toByteArray()));
    }

    private static byte[] zipOne(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, name, content);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTimeLocal(LocalDateTime.of(1980, 1, 1, 0, 0));
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }

    private static byte[] encrypt(String key, byte[] plain) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        SecretKeySpec secretKey = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
        sha.update(key.getBytes(StandardCharsets.UTF_8));
        byte[] nonce = Arrays.copyOf(sha.digest(plain), 12);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, nonce));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(nonce, nonce.length + sealed.length);
        System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
        return out;
    }
}
