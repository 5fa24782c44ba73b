/*
 * Identifies mobs from the nametag entities (armor stands and text displays) that float above
 * them, and decides whether each one is a living, selected target. Hologram text is looked for in
 * a fixed order: the entity's own name, then its passengers, then nametags holding the next few
 * entity ids, then nearby nametags. A nametag is only accepted when this entity is its nearest
 * anchored body. The cleaned name is matched against the mob catalog, with the health index as a
 * fallback when no hologram helps. Hologram and HP text are cached per tick, resolved options are
 * cached by game-tick expiry, and name matches are memoized per location line. A batch scan takes
 * a snapshot in beginSelectedScan, and advanceSelectedScan then works through it in budgeted
 * slices.
 */
package fr.syvara.assist.client;

import fr.syvara.panel.api.OriaAreas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Resolves Hypixel SkyBlock mobs from nearby holograms.
 *
 * <ul>
 *   <li>Level/HP nametags mean a LIVING mob. Use them for matching.</li>
 *   <li>Zero HP means a CORPSE/death animation. Ignore it.</li>
 * </ul>
 */
public final class SkyBlockMobMatcher {
    /**
     * Matches a "current/max" health segment such as "1,250/5k", where group 1 is the current
     * value and group 2 is the maximum. Each value may contain commas or dots and may end in k, m
     * or b, in either case.
     */
    private static final Pattern HP_PATTERN = Pattern.compile("(?i)(\\d[\\d,.]*[kmb]?)\\s*/\\s*(\\d[\\d,.]*[kmb]?)");
    /**
     * Matches a level tag such as "[Lv12]", "[Lvl 5]" or "[lv. 3]", ignoring case and inner
     * spaces.
     */
    private static final Pattern LV_PATTERN = Pattern.compile("(?i)\\[\\s*lv\\.?l?\\s*\\d+\\s*]");
    /**
     * Leading rarity/modifier words ("Fortified Zombie", "Starred Sven"). Stripped before the
     * catalog lookup so a modifier never breaks identification. Explicit whitelist only, so
     * real multi-word mob names stay intact.
     */
    private static final Pattern PREFIX_PATTERN = Pattern.compile(
            "(?i)^(corrupted|starred|fortified|healthy|hearty|frozen|reinforced|blessed|stalwart|venerable|exalted|empyrean)\\s+");
    /** Hologram stands get IDs right after their owner; this many following IDs are checked. */
    private static final int LINKED_ID_RANGE = 8;
    /** Squared horizontal radius used as a safety net around the mob center. */
    private static final double HOLO_XZ_SQR = 0.64; // 0.8 blocks

    /**
     * Removes a hex colour run: the section sign, then "x", then six section-sign and hex-digit
     * pairs.
     */
    private static final Pattern STRIP_HEX = Pattern.compile("(?i)[§\\u00a7]x(?:[§\\u00a7][0-9a-f]){6}");
    /**
     * Removes a single section-sign formatting code (a colour digit or letter, or k to o, r or x).
     */
    private static final Pattern STRIP_CODE = Pattern.compile("(?i)[§\\u00a7][0-9a-fk-orx]");
    /**
     * Removes ampersand-hash colour codes of six hex digits, such as "&#a0b1c2".
     */
    private static final Pattern STRIP_AMP = Pattern.compile("(?i)&#[0-9a-f]{6}");
    /**
     * Matches every character that is not a letter or digit, so compactName joins words into one
     * key.
     */
    private static final Pattern COMPACT = Pattern.compile("[^\\p{L}\\p{N}]");

    /**
     * Hologram name text per entity id. This cache and the three after it hold data for one tick
     * only and are cleared in onClientTick.
     */
    private static final Map<Integer, String> HOLOGRAM_CACHE = new HashMap<>();
    /**
     * Ids already found to have no name hologram this tick, so a miss is not rescanned on every
     * call.
     */
    private static final Set<Integer> HOLOGRAM_MISS = new HashSet<>();
    /**
     * Resolved mob options per entity id. Entries live across ticks until their expireTick passes
     * or the entity disappears.
     */
    private static final Map<Integer, OptCache> OPTION_TTL = new HashMap<>();
    private static final Map<Integer, String> HP_CACHE = new HashMap<>();
    private static final Set<Integer> HP_MISS = new HashSet<>();
    /** Memo cache for identifyFromCleanName — a mob name's match depends on
     * (name, location), so repeated resolves become hash lookups.
     * Cleared when the tracked location changes. */
    private static final Map<String, Optional<MobOption>> CLEAN_MEMO = new HashMap<>();
    /**
     * Location line that CLEAN_MEMO currently belongs to. When identifyFromCleanName sees a
     * different line, the memo is cleared.
     */
    private static String memoLoc = "";

    /**
     * A cached resolution that stays valid while expireTick is at least the current game time.
     */
    private record OptCache(Optional<MobOption> value, long expireTick) { }
    /** In-flight time-sliced selected-mob scan, or null when none is running. */
    private static ScanState selectedScan;
    /**
     * Hits are held for 60 game ticks and misses for 20. A mob whose hologram shows up late is
     * therefore retried sooner than a known mob is rechecked.
     */
    private static final int OPTION_HIT_TTL = 60;
    private static final int OPTION_MISS_TTL = 20;
    /** When set, holograms are matched only through passengers and entity-id links,
     * never by spatial proximity. */
    private static boolean skipSpatialHolograms;

    /**
     * Snapshot of one batch scan. index is the next body to check, and added holds the ids already
     * appended to the output, so a body is never emitted twice.
     */
    private static final class ScanState {
        final List<Entity> bodies;
        final Map<Integer, HologramHit> ownedName;
        final LocalPlayer player;
        final double rangeSqr;
        final AssistConfig config;
        final Set<Integer> added = new HashSet<>();
        int index;

        ScanState(List<Entity> bodies, Map<Integer, HologramHit> ownedName,
                  LocalPlayer player, double rangeSqr, AssistConfig config) {
            this.bodies = bodies;
            this.ownedName = ownedName;
            this.player = player;
            this.rangeSqr = rangeSqr;
            this.config = config;
        }
    }

    private SkyBlockMobMatcher() {
    }

    /**
     * Clears the per-tick hologram and HP caches, so changed nametag text (for example HP dropping
     * to zero) is read fresh on the next tick. Also drops expired option entries and refreshes the
     * area state.
     */
    public static void onClientTick(Minecraft minecraft) {
        HOLOGRAM_CACHE.clear();
        HOLOGRAM_MISS.clear();
        HP_CACHE.clear();
        HP_MISS.clear();
        expireOptionTtl(minecraft);
        OriaAreas.refresh(minecraft);
    }

    /**
     * With no client or no level, the whole option cache is dropped. Otherwise an entry is removed
     * when its expiry tick has passed or its entity is gone or removed, so the map does not keep
     * ids of despawned mobs.
     */
    private static void expireOptionTtl(Minecraft minecraft) {
        if (minecraft == null || minecraft.level == null) {
            OPTION_TTL.clear();
            return;
        }
        long now = minecraft.level.getGameTime();
        var level = minecraft.level;
        OPTION_TTL.entrySet().removeIf(e -> {
            if (e.getValue().expireTick() < now) return true;
            Entity ent = level.getEntity(e.getKey());
            return ent == null || ent.isRemoved();
        });
    }

    public static void setSkipSpatialHolograms(boolean skip) {
        skipSpatialHolograms = skip;
    }

    /**
     * Returns false for null or dead or corpse entities. An identified mob must be selected, pass
     * the dungeon rule and be allowed in its own zone. An entity that cannot be identified, or
     * that fails these checks, can still pass as a plain zombie.
     */
    public static boolean matches(Entity entity, AssistConfig config) {
        if (entity == null || isDeadOrCorpse(entity)) {
            return false;
        }
        // An identified mob must be selected and allowed in its zone; otherwise only a vanilla
        // zombie passes, under the local debug zone.
        Optional<MobOption> option = resolveMobOption(entity, config);
        if (option.isPresent() && config.isMobSelected(option.get())
                && dungeonAllowed(config, option.get())) {
            return OriaAreas.allowsZone(option.get().zoneId(), option.get().zoneName(), option.get().dungeon());
        }
        return isZombieEntity(entity)
                && config.allowsMobId("zombie")
                && OriaAreas.allowsZone(Minecraft.getInstance(), "local", "Local / Debug", false);
    }

    /** Dungeon mobs are only allowed while dungeons are enabled. */
    private static boolean dungeonAllowed(AssistConfig config, MobOption option) {
        // A null option, or any option that is not a dungeon mob, always passes. Only dungeon mobs
        // depend on the dungeonsEnabled flag.
        return option == null || !option.dungeon() || config.dungeonsEnabled;
    }

    /**
     * A living entity that is neither an armor stand nor a text display is returned as it is. A
     * nametag is mapped to its body, first through the preceding entity ids and then, if its text
     * looks like a mob name, through the nearest living entity below it. Anything else, including
     * null, is returned unchanged.
     */
    public static Entity resolveAttackTarget(Entity lookedAt) {
        if (lookedAt instanceof LivingEntity living && !(lookedAt instanceof ArmorStand) && !isTextDisplay(lookedAt)) {
            return living;
        }
        if (isNametagEntity(lookedAt)) {
            LivingEntity linked = livingFromNametagId(lookedAt);
            if (linked != null) {
                return linked;
            }
            String hologram = readableName(lookedAt);
            if (hologram != null && looksLikeSkyBlockMobName(hologram)) {
                LivingEntity under = findNearestLivingUnder(lookedAt);
                if (under != null) {
                    return under;
                }
            }
        }
        return lookedAt;
    }

    public static boolean isNametagEntity(Entity entity) {
        return entity instanceof ArmorStand || isTextDisplay(entity);
    }

    /**
     * The local player always counts as real. Other Player entities count as real only when the
     * connection has a player-list entry for their UUID, and with no connection the answer is
     * false.
     */
    public static boolean isRealPlayer(Entity entity) {
        if (!(entity instanceof Player player)) return false;
        if (player instanceof LocalPlayer) return true;
        // Players whose UUID is version 2 are treated as not real, without consulting the player
        // list.
        if (player.getUUID().version() == 2) return false;
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        if (connection == null) return false;
        return connection.getPlayerInfo(player.getUUID()) != null;
    }

    /**
     * Checks run in order: the vanilla alive flag first, then any HP hologram, whose value alone
     * decides (zero means corpse, non-zero means alive).
     */
    public static boolean isDeadOrCorpse(Entity entity) {
        if (entity == null || !entity.isAlive()) {
            return true;
        }

        // The HP lookup also reads the entity's own name, so a nametag that carries an HP segment
        // is settled here.
        String hpHologram = findHpHologramText(entity);
        if (hpHologram != null) {
            return isZeroHpHologram(hpHologram);
        }

        // A nametag's own HP line decides; vanilla death flags are not consulted for it.
        if (isNametagEntity(entity)) {
            String hologram = readableName(entity);
            return hologram != null && isZeroHpHologram(hologram);
        }

        if (entity instanceof LivingEntity living) {
            // A hologram owning this id wins over any local health estimate.
            if (findHologramText(entity) != null) {
                return false;
            }
            // Mobs known to the health index rely on the alive flag only.
            if (MobHealthIndex.lookup(living) != null) {
                return !living.isAlive();
            }
            // Otherwise fall back to the vanilla death state.
            return living.isDeadOrDying() || living.getHealth() <= 0.0F;
        }
        return false;
    }

    public static Optional<String> resolveSkyBlockId(Entity entity) {
        return resolveMobOption(entity).map(MobOption::id);
    }

    public static Optional<MobOption> resolveMobOption(Entity entity) {
        return resolveMobOption(entity, null);
    }

    /**
     * The cache is keyed by entity id and compared against the level's game time. When the entity
     * has no level, the time is 0, so any stored entry still counts as valid.
     */
    public static Optional<MobOption> resolveMobOption(Entity entity, AssistConfig config) {
        if (entity == null) return Optional.empty();
        int id = entity.getId();
        long now = entity.level() != null ? entity.level().getGameTime() : 0L;
        OptCache cached = OPTION_TTL.get(id);
        if (cached != null && cached.expireTick() >= now) return cached.value();
        Optional<MobOption> resolved = resolveMobOptionUncached(entity);
        // Misses on hologram-less candidates are not cached, so a hologram arriving later
        // is picked up on the next resolve instead of after the cache TTL.
        if (resolved.isEmpty() && MobHealthIndex.hologramlessCandidate(entity)) {
            return resolved;
        }
        // Example: a hit resolved at tick 1000 is stored with expiry 1060 and reused through tick
        // 1060. A miss would expire at 1020.
        int ttl = resolved.isPresent() ? OPTION_HIT_TTL : OPTION_MISS_TTL;
        OPTION_TTL.put(id, new OptCache(resolved, now + ttl));
        return resolved;
    }

    /**
     * A zero-HP hologram is not used for identification. The method then falls through to the
     * health-index lookup instead of returning straight away.
     */
    private static Optional<MobOption> resolveMobOptionUncached(Entity entity) {
        String hologram = findHologramText(entity);
        if (hologram != null && !isZeroHpHologram(hologram)) {
            String cleaned = cleanMobName(hologram);
            if (!cleaned.isBlank()) {
                MobOption option = identifyFromCleanName(cleaned);
                if (option != null) {
                    // Calibrate the health index so this mob stays resolvable without a hologram.
                    if (entity instanceof LivingEntity living
                            && MobHealthIndex.hologramlessCandidate(living)) {
                        MobHealthIndex.learn(living, option);
                    }
                    return Optional.of(option);
                }
            }
        }
        // Fallback without a usable hologram: identify through the health index.
        // Nametag entities (text display / armor stand) are excluded.
        if (entity instanceof LivingEntity living
                && !isNametagEntity(living)
                && MobHealthIndex.hologramlessCandidate(living)) {
            MobOption byHealth = MobHealthIndex.lookup(living);
            if (byHealth != null) {
                return Optional.of(byHealth);
            }
        }
        return Optional.empty();
    }

    /** Identification from an already-cleaned hologram name (shared by resolve + collect). */
    private static MobOption identifyFromCleanName(String cleaned) {
        if (cleaned == null || cleaned.isBlank()) return null;
        // A null location line is treated as empty, so it shares the memo with the initial memoLoc
        // value.
        String loc = OriaAreas.locationLine(null);
        if (loc == null) loc = "";
        if (!loc.equals(memoLoc)) { CLEAN_MEMO.clear(); memoLoc = loc; }
        Optional<MobOption> cached = CLEAN_MEMO.get(cleaned);
        if (cached != null) return cached.orElse(null);
        MobOption hit = identifyExact(cleaned);
        if (hit == null) {
            String stripped = stripModifierPrefixes(cleaned);
            if (!stripped.equals(cleaned)) hit = identifyExact(stripped);
        }
        CLEAN_MEMO.put(cleaned, Optional.ofNullable(hit));
        return hit;
    }

    /**
     * Exact-label identification: the compacted name (at least 4 characters) is looked up
     * through {@link MobCatalog#findByCompactLabel}.
     */
    private static MobOption identifyExact(String cleaned) {
        if (cleaned == null || cleaned.isBlank()) return null;
        String compact = compactName(cleaned);
        // Compact keys shorter than 4 characters are rejected without a catalog lookup. For
        // example, "ox" compacts to length 2 and returns null.
        if (compact.length() < 4) return null;
        return MobCatalog.findByCompactLabel(compact);
    }

    /**
     * Only the current value of the first HP segment is checked. Example: "0/500" gives "0", which
     * is zero, so the result is true. "1.5k/2k" drops the suffix and the dot to give "15", which
     * is not zero. Text with no HP segment, or a value too long for a long, returns false.
     */
    static boolean isZeroHpHologram(String raw) {
        String s = stripFormatting(raw);
        Matcher m = HP_PATTERN.matcher(s);
        if (!m.find()) return false;
        String current = m.group(1).replaceAll("(?i)[kmb]$", "").replace(",", "").replace(".", "");
        if (current.isEmpty()) return false;
        try {
            return Long.parseLong(current) <= 0L;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private static boolean isZombieEntity(Entity entity) {
        return entity instanceof Zombie || entity.getType() == EntityTypes.ZOMBIE;
    }

    /**
     * The per-tick cache is checked first. Misses go into HOLOGRAM_MISS because a null found value
     * cannot be told apart from an absent key in HOLOGRAM_CACHE.
     */
    private static String findHologramText(Entity entity) {
        int id = entity.getId();
        if (HOLOGRAM_MISS.contains(id)) return null;   // "no hologram" is cached too
        String cached = HOLOGRAM_CACHE.get(id);
        if (cached != null) return cached;
        String found = findHologramTextUncached(entity);
        if (found == null) HOLOGRAM_MISS.add(id);
        else HOLOGRAM_CACHE.put(id, found);
        return found;
    }

    /**
     * Every step asks for a name-bearing nametag (preferName true). Health-only stands are
     * skipped, so the returned text can be cleaned into a mob name.
     */
    private static String findHologramTextUncached(Entity entity) {
        // Player entities (e.g. NPCs) are matched through their hologram only.
        // Only non-player entities may self-identify.
        if (!(entity instanceof Player)) {
            String direct = readableName(entity);
            // The entity's own name qualifies only when it has a level tag or HP segment and also
            // a name with at least two characters that include a letter.
            if (isSkyBlockNametagText(direct) && hasMobName(direct)) return direct;
        }

        HologramHit passenger = scanPassengers(entity, true);
        if (passenger != null) return passenger.text;

        HologramHit linked = scanIdLinked(entity, true);
        if (linked != null) return linked.text;

        if (!skipSpatialHolograms) {
            HologramHit nearby = findBestNearbyHologram(entity, true);
            if (nearby != null) return nearby.text;
        }
        return null;
    }

    private static boolean isSkyBlockNametagText(String raw) {
        // A level tag or a health segment marks a SkyBlock nametag. Health-only stands
        // are admitted too, so callers can scan their neighbours for the name.
        return raw != null && !raw.isBlank()
                && (hasLevelTag(raw) || HP_PATTERN.matcher(stripFormatting(raw)).find());
    }

    /**
     * Kept apart from the name cache because the HP line can sit on a different stand from the
     * name line. The HP search scores stands by their HP segment instead of their name.
     */
    private static String findHpHologramText(Entity entity) {
        int id = entity.getId();
        if (HP_MISS.contains(id)) return null;
        String cached = HP_CACHE.get(id);
        if (cached != null) return cached;
        String found = findHpHologramTextUncached(entity);
        if (found == null) HP_MISS.add(id);
        else HP_CACHE.put(id, found);
        return found;
    }

    /**
     * Unlike the name search, the entity's own name is accepted here for any entity, players
     * included, and id-linked stands are tried before passengers.
     */
    private static String findHpHologramTextUncached(Entity entity) {
        String direct = readableName(entity);
        if (direct != null && HP_PATTERN.matcher(stripFormatting(direct)).find()) {
            return direct;
        }

        HologramHit linked = scanIdLinked(entity, false);
        if (linked != null) return linked.text;

        HologramHit passenger = scanPassengers(entity, false);
        if (passenger != null) return passenger.text;

        if (!skipSpatialHolograms) {
            HologramHit nearby = findBestNearbyHologram(entity, false);
            if (nearby != null) return nearby.text;
        }
        return null;
    }

    /**
     * Checks ids base+1 through base+8 and keeps the highest-scoring stand that this entity owns.
     * The offset is subtracted in the score, so a nearer id wins between otherwise equal stands.
     * Example: a name stand at +1 with level and HP scores 289, while one at +3 with HP but no
     * level scores 207.
     */
    private static HologramHit scanIdLinked(Entity entity, boolean preferName) {
        HologramHit best = null;
        int base = entity.getId();
        for (int offset = 1; offset <= LINKED_ID_RANGE; offset++) {
            Entity linked = entity.level().getEntity(base + offset);
            if (linked == null || linked == entity || !isNametagEntity(linked)) {
                continue;
            }
            if (!hologramOwnedBy(linked, entity)) {
                continue;
            }
            HologramHit hit = scoreNametag(linked, preferName, offset);
            if (hit != null && (best == null || hit.score > best.score)) {
                best = hit;
            }
        }
        return best;
    }

    /**
     * Riding stands get offset 0 and no ownership check, because being a passenger already ties
     * them to this entity.
     */
    private static HologramHit scanPassengers(Entity entity, boolean preferName) {
        HologramHit best = null;
        for (Entity passenger : entity.getPassengers()) {
            if (!isNametagEntity(passenger)) continue;
            HologramHit hit = scoreNametag(passenger, preferName, 0);
            if (hit != null && (best == null || hit.score > best.score)) {
                best = hit;
            }
        }
        return best;
    }

    /**
     * Finds the living body within a few entity ids before this nametag that owns it.
     * Arbitrary nearby world text is never adopted.
     */
    private static LivingEntity livingFromNametagId(Entity nametag) {
        int base = nametag.getId();
        for (int offset = 1; offset <= 4; offset++) {
            Entity prev = nametag.level().getEntity(base - offset);
            if (!(prev instanceof LivingEntity living)
                    || isNametagEntity(prev)
                    || isRealPlayer(prev)
                    || !living.isAlive()
                    || prev.distanceToSqr(nametag) > 4.0) {
                continue;
            }
            // The ownership check keeps the nametag from being pinned to a neighbouring mob.
            if (hologramOwnedBy(nametag, prev)) {
                return living;
            }
        }
        return null;
    }

    /**
     * In name mode, a stand needs a mob name and scores 200, plus 80 for a level tag and 10 for
     * HP, minus the id offset. In HP mode, it needs an HP segment and scores 100 minus the offset,
     * so an HP stand at offset 2 scores 98. Stands that fail the mode's requirement return null.
     */
    private static HologramHit scoreNametag(Entity stand, boolean preferName, int idOffset) {
        String name = readableName(stand);
        if (name == null || name.isBlank()) return null;
        boolean hasName = hasMobName(name);
        boolean hasHp = HP_PATTERN.matcher(stripFormatting(name)).find();
        boolean hasLv = hasLevelTag(name);
        if (!hasName && !hasHp && !hasLv) return null;
        int score;
        if (preferName) {
            if (!hasName) return null;
            score = 200 + (hasLv ? 80 : 0) + (hasHp ? 10 : 0) - idOffset;
        } else {
            if (!hasHp) return null;
            score = 100 - idOffset;
        }
        return new HologramHit(name, score);
    }

    /**
     * The search box grows the body's bounds by 1.4 blocks sideways and 6.5 blocks up and down,
     * then extends another 2.5 blocks up. Every stand found must still pass hologramOwnedBy.
     */
    private static HologramHit findBestNearbyHologram(Entity entity, boolean preferName) {
        AABB box = entity.getBoundingBox()
                .inflate(1.4D, 6.5D, 1.4D)
                .expandTowards(0.0D, 2.5D, 0.0D);
        List<Entity> nearby = entity.level()
                .getEntities(entity, box, SkyBlockMobMatcher::isNametagEntity);
        HologramHit best = null;
        for (Entity stand : nearby) {
            if (!hologramOwnedBy(stand, entity)) continue;
            HologramHit hit = scoreNametag(stand, preferName, 0);
            if (hit != null && (best == null || hit.score > best.score)) {
                best = hit;
            }
        }
        return best;
    }

    /** Strict spatial guard used with the deterministic nearest-body rule. */
    private static boolean hologramAnchored(Entity stand, Entity body) {
        double dx = stand.getX() - body.getX();
        double dz = stand.getZ() - body.getZ();
        if (dx * dx + dz * dz > HOLO_XZ_SQR) return false;
        double dy = stand.getY() - body.getY();
        return dy >= -0.4D && dy <= 7.0D;
    }

    private static double xzSqr(Entity a, Entity b) {
        double dx = a.getX() - b.getX();
        double dz = a.getZ() - b.getZ();
        return dx * dx + dz * dz;
    }

    /**
     * True when {@code stand} is anchored to {@code body} and NO other living entity is closer.
     * Two adjacent mobs can both pass the XZ/Y gate for the same hologram; this keeps each
     * hologram owned by exactly one body no matter in which order the scan runs.
     */
    private static boolean hologramOwnedBy(Entity stand, Entity body) {
        if (stand == null || body == null) return false;
        if (!hologramAnchored(stand, body)) return false;
        // The rival search box reaches 1.15 blocks sideways and 7.5 blocks up, with its downward
        // reach extended by a further 7.5 blocks, so bodies standing well below the stand are
        // included.
        AABB box = stand.getBoundingBox().inflate(1.15D, 7.5D, 1.15D)
                .expandTowards(0.0D, -7.5D, 0.0D);
        double mine = xzSqr(stand, body);
        List<Entity> rivals = stand.level().getEntities(stand, box, e ->
                e instanceof LivingEntity && e != body && !isNametagEntity(e)
                        && !isRealPlayer(e) && e.isAlive());
        for (int i = 0, n = rivals.size(); i < n; i++) {
            Entity rival = rivals.get(i);
            if (!hologramAnchored(stand, rival)) continue;
            double d = xzSqr(stand, rival);
            // A rival that is closer by more than 0.04 squared blocks takes the stand outright.
            // Example: mine 0.30 and rival 0.20 gives 0.24, which is less than 0.30, so this body
            // loses. Distances within 0.04 of each other go to the id tie-break instead.
            if (d + 0.04D < mine) return false;
            if (Math.abs(d - mine) <= 0.04D && closerIdStack(stand, rival, body)) return false;
        }
        return true;
    }

    /**
     * Breaks horizontal ties by entity id: a label normally sits right after its own body
     * in entity-id order, so the rival wins when its id gap is the closer linked one.
     */
    private static boolean closerIdStack(Entity stand, Entity rival, Entity body) {
        // Gaps count how far the stand's id lies after each body. Example: stand 105, rival 104
        // (gap 1) and body 101 (gap 4) are both linked, and the rival's gap is smaller, so the
        // rival wins.
        int rivalGap = stand.getId() - rival.getId();
        int bodyGap = stand.getId() - body.getId();
        boolean rivalLinked = rivalGap >= 1 && rivalGap <= LINKED_ID_RANGE;
        boolean bodyLinked = bodyGap >= 1 && bodyGap <= LINKED_ID_RANGE;
        if (rivalLinked && !bodyLinked) return true;
        return rivalLinked && bodyLinked && rivalGap < bodyGap;
    }

    /** Deterministic nearest-anchor rule: same winner regardless of scan order. */
    private static Entity nearestBodyForHologram(Entity stand, List<Entity> bodies) {
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        int bestGap = Integer.MAX_VALUE;
        for (int i = 0, n = bodies.size(); i < n; i++) {
            Entity body = bodies.get(i);
            if (!hologramAnchored(stand, body)) continue;
            double d = xzSqr(stand, body);
            int gap = stand.getId() - body.getId();
            boolean linked = gap >= 1 && gap <= LINKED_ID_RANGE;
            if (d + 0.04D < bestDist) {
                bestDist = d;
                best = body;
                bestGap = linked ? gap : Integer.MAX_VALUE;
            } else if (Math.abs(d - bestDist) <= 0.04D && linked && gap < bestGap) {
                best = body;
                bestGap = gap;
            }
        }
        return best;
    }

    /** Assigns {@code tag} to its nearest-anchor owner when it reads as a mob nametag. */
    private static void assignOwnedNametag(Entity tag, List<Entity> bodies,
            Map<Integer, HologramHit> ownedName) {
        // The first scoring at offset 0 throws out stands without a mob name before the owner
        // search. The second scoring uses the real id gap, so when several tags fall to one owner,
        // the nearer-id tag outranks the others.
        if (tag == null || scoreNametag(tag, true, 0) == null) return;
        Entity owner = nearestBodyForHologram(tag, bodies);
        if (owner == null) return;
        // The gap is absolute, so a tag whose id comes before its owner's still gets a finite
        // penalty.
        int gap = Math.abs(tag.getId() - owner.getId());
        HologramHit ranked = scoreNametag(tag, true, gap);
        if (ranked == null) return;
        HologramHit prev = ownedName.get(owner.getId());
        // Only the best-scoring tag per owner is kept, so assigning the same tag again from the
        // id-linked pass changes nothing.
        if (prev == null || ranked.score > prev.score) ownedName.put(owner.getId(), ranked);
    }

    /**
     * Searches a box 2.2 blocks wide on each side and 6 blocks tall, shifted 2.5 blocks down. A
     * body is skipped if it is more than the square root of 7 blocks away horizontally or more
     * than 0.5 blocks above the hologram. Horizontal distance is weighted eight times, plus how
     * far the height gap is from 1.6. Example: a body 1 block to the side and 2.0 below scores 8 +
     * 0.4 = 8.4.
     */
    private static LivingEntity findNearestLivingUnder(Entity hologram) {
        AABB box = hologram.getBoundingBox().inflate(2.2D, 6.0D, 2.2D).move(0.0D, -2.5D, 0.0D);
        List<Entity> nearby = hologram.level().getEntities(hologram, box, e ->
                e instanceof LivingEntity living
                        && !isNametagEntity(e)
                        && !isRealPlayer(e)
                        && living.isAlive());
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (Entity e : nearby) {
            double dx = e.getX() - hologram.getX();
            double dz = e.getZ() - hologram.getZ();
            double hDist = dx * dx + dz * dz;
            if (hDist > 7.0D) continue;
            double dy = hologram.getY() - e.getY();
            if (dy < -0.5D) continue;
            double score = hDist * 8.0D + Math.abs(dy - 1.6D);
            if (score < bestScore) {
                bestScore = score;
                best = (LivingEntity) e;
            }
        }
        return best;
    }

    /**
     * Returns the first non-blank source, with formatting stripped: custom name, then text-display
     * text, then display name, then plain name. The last two are ignored when they equal the
     * entity type's short id ignoring case, so default names do not count as holograms. Returns
     * null when nothing qualifies.
     */
    private static String readableName(Entity entity) {
        Component custom = entity.getCustomName();
        if (custom != null) {
            String plain = stripFormatting(custom.getString());
            if (!plain.isBlank()) return plain;
        }

        String displayText = textDisplayString(entity);
        if (displayText != null && !displayText.isBlank()) return displayText;

        String display = stripFormatting(entity.getDisplayName().getString());
        if (!display.isBlank() && !display.equalsIgnoreCase(entity.getType().toShortString())) return display;

        String name = stripFormatting(entity.getName().getString());
        if (!name.isBlank() && !name.equalsIgnoreCase(entity.getType().toShortString())) return name;
        return null;
    }

    private static boolean isTextDisplay(Entity entity) {
        if (entity == null) return false;
        // Accepts both the bare and the namespaced form of the type id.
        String id = entity.getType().toShortString();
        return "text_display".equals(id) || id.endsWith(":text_display");
    }

    private static String textDisplayString(Entity entity) {
        if (!isTextDisplay(entity)) return null;
        // Tries both accessor names in turn and returns the first non-blank text.
        for (String methodName : new String[]{"getText", "text"}) {
            try {
                Object value = entity.getClass().getMethod(methodName).invoke(entity);
                if (value instanceof Component component) {
                    String plain = stripFormatting(component.getString());
                    if (!plain.isBlank()) return plain;
                }
            } catch (ReflectiveOperationException ignored) {
                // Different mappings expose text/getText; try the next name.
            }
        }
        return null;
    }

    /**
     * Level tags or HP segments are enough to count. Plain text counts only if its cleaned form
     * has at least 3 characters and is a catalog label.
     */
    private static boolean looksLikeSkyBlockMobName(String raw) {
        String s = stripFormatting(raw);
        if (hasLevelTag(s) || HP_PATTERN.matcher(s).find()) return true;
        String cleaned = cleanMobName(raw);
        return cleaned.length() >= 3 && MobCatalog.findByCleanLabel(cleaned) != null;
    }

    private static boolean hasLevelTag(String raw) {
        // The extra contains check also catches "[Lv" forms that the regex does not match, such as
        // a tag with no closing bracket.
        return LV_PATTERN.matcher(stripFormatting(raw)).find() || stripFormatting(raw).contains("[Lv");
    }

    /**
     * At least two cleaned characters including one letter. For example, "12" is rejected.
     */
    private static boolean hasMobName(String raw) {
        String cleaned = cleanMobName(raw);
        return cleaned.length() >= 2 && cleaned.chars().anyMatch(Character::isLetter);
    }

    /**
     * Example: "[Lv15] Zombie 100/100❤" loses the level tag, then the heart and everything after
     * it, then the "100/100" segment, and after punctuation and spaces are collapsed and the text
     * lowercased it becomes "zombie".
     */
    static String cleanMobName(String raw) {
        String s = stripFormatting(raw);
        s = LV_PATTERN.matcher(s).replaceAll(" ");
        s = s.replaceAll("(?i)\\[\\s*boss\\s*]", " ");
        s = s.replaceAll("[❤♥].*$", " ");
        s = HP_PATTERN.matcher(s).replaceAll(" ");
        s = s.replaceAll("[^\\p{L}\\p{N}\\s]", " ");
        s = s.replaceAll("\\s+", " ").trim().toLowerCase(Locale.ROOT);
        return s;
    }

    /** Strips leading rarity/modifier words repeatedly ("fortified starred zombie" → "zombie"). */
    static String stripModifierPrefixes(String cleaned) {
        if (cleaned == null || cleaned.isBlank()) return "";
        String s = cleaned;
        // Matches again from the start after each strip and trims the rest. Example: "fortified
        // starred zombie" becomes "starred zombie" and then "zombie". A lone modifier with no
        // following space is left in place, because the pattern needs trailing whitespace.
        for (Matcher m = PREFIX_PATTERN.matcher(s); m.find(); m = PREFIX_PATTERN.matcher(s)) {
            s = s.substring(m.end()).trim();
        }
        return s;
    }

    static String compactName(String name) {
        if (name == null) return "";
        // Lowercases the name and removes every non-letter, non-digit character. For example,
        // "Sven Packmaster" becomes "svenpackmaster".
        return COMPACT.matcher(name.toLowerCase(Locale.ROOT)).replaceAll("");
    }

    private static String stripFormatting(String raw) {
        // Null input becomes an empty string, so callers can call isBlank and run matchers without
        // null checks.
        if (raw == null) return "";
        String s = STRIP_HEX.matcher(raw).replaceAll("");
        s = STRIP_CODE.matcher(s).replaceAll("");
        return STRIP_AMP.matcher(s).replaceAll("");
    }

    /**
     * Appends currently valid SkyBlock mob targets from loaded client entities to {@code out}.
     */
    public static void collectSelectedMobs(ClientLevel level,
                                           LocalPlayer player,
                                           double range,
                                           AssistConfig config,
                                           List<Entity> out) {
        // An unlimited budget finishes the whole snapshot in one call. Starting the scan also
        // replaces any scan already in flight.
        beginSelectedScan(level, player, range, config);
        advanceSelectedScan(Integer.MAX_VALUE, out);
    }

    /**
     * Starts a scan frozen to this snapshot: the candidate bodies are captured once and a
     * separate owned-name map is built up front; {@link #advanceSelectedScan} then matches
     * the bodies in slices.
     */
    public static void beginSelectedScan(ClientLevel level,
                                         LocalPlayer player,
                                         double range,
                                         AssistConfig config) {
        // A missing level, player or config cancels any in-flight scan. advanceSelectedScan then
        // reports that it is done at once.
        if (level == null || player == null || config == null) {
            selectedScan = null;
            return;
        }
        // The query uses a cube around the player. The spherical rangeSqr limit is applied later,
        // body by body, in advanceSelectedScan.
        AABB box = player.getBoundingBox().inflate(range);
        double rangeSqr = range * range;

        // Real players are left out of the candidate pool; NPCs modelled as Player
        // entities are appended from the player list.
        List<Entity> bodies = new ArrayList<>(level.getEntities(player, box, entity ->
                entity instanceof LivingEntity && entity.isAlive()
                        && !isNametagEntity(entity) && !isRealPlayer(entity)));
        Set<Integer> bodyIds = new HashSet<>();
        for (int i = 0, n = bodies.size(); i < n; i++) bodyIds.add(bodies.get(i).getId());
        // Adds Player-typed NPCs within range. The return value of bodyIds.add stops any body
        // already picked up by the entity query from being added twice.
        List<? extends Player> players = level.players();
        for (int i = 0, n = players.size(); i < n; i++) {
            Player npc = players.get(i);
            if (npc == player || isRealPlayer(npc) || !npc.isAlive()) continue;
            if (player.distanceToSqr(npc) > rangeSqr) continue;
            if (bodyIds.add(npc.getId())) bodies.add(npc);
        }

        // One pass over nearby nametags assigns each to its owning body.
        AABB tagBox = box.inflate(1.2D, 7.0D, 1.2D);
        List<Entity> tags = level.getEntities(player, tagBox, SkyBlockMobMatcher::isNametagEntity);
        Map<Integer, HologramHit> ownedName = new HashMap<>();
        for (int i = 0, n = tags.size(); i < n; i++) {
            assignOwnedNametag(tags.get(i), bodies, ownedName);
        }
        // Also assign nametags linked to a body by the following entity ids.
        for (int i = 0, n = bodies.size(); i < n; i++) {
            Entity body = bodies.get(i);
            int base = body.getId();
            for (int offset = 1; offset <= LINKED_ID_RANGE; offset++) {
                Entity linked = level.getEntity(base + offset);
                if (linked != null && isNametagEntity(linked)) {
                    assignOwnedNametag(linked, bodies, ownedName);
                }
            }
        }

        // The state holds the snapshot lists, so later world changes do not alter which bodies
        // this scan visits.
        selectedScan = new ScanState(bodies, ownedName, player, rangeSqr, config);
    }

    /** Bodies still waiting to be matched; 0 when no scan is active. */
    public static int selectedScanRemaining() {
        if (selectedScan == null) return 0;
        return Math.max(0, selectedScan.bodies.size() - selectedScan.index);
    }

    /**
     * Runs up to {@code budget} body iterations and returns true when the scan is finished
     * (or none is active). Matched mobs are appended to {@code out} progressively.
     */
    public static boolean advanceSelectedScan(int budget, List<Entity> out) {
        ScanState state = selectedScan;
        if (state == null) return true;
        int n = state.bodies.size();
        // A negative budget counts as 0 and makes no progress. Example: index 10, budget 5 and 12
        // bodies gives end 12.
        int end = budget == Integer.MAX_VALUE ? n : Math.min(n, state.index + Math.max(0, budget));
        Set<Integer> added = state.added;
        LocalPlayer player = state.player;
        double rangeSqr = state.rangeSqr;
        AssistConfig config = state.config;
        while (state.index < end) {
            Entity entity = state.bodies.get(state.index);
            // Skips the player, bodies already emitted, bodies that have moved outside the
            // spherical range since the snapshot, and corpses, as matches does.
            if (entity != player && !added.contains(entity.getId())
                    && !(player.distanceToSqr(entity) > rangeSqr) && !isDeadOrCorpse(entity)) {
                    MobOption option = null;
                    HologramHit hit = state.ownedName.get(entity.getId());
                    if (hit != null) {
                        // Zero-HP hologram = corpse animation: skip this body.
                        if (isZeroHpHologram(hit.text)) { state.index++; continue; }
                        String cleaned = cleanMobName(hit.text);
                        if (!cleaned.isBlank()) {
                            option = identifyFromCleanName(cleaned);
                            if (option != null && MobHealthIndex.hologramlessCandidate(entity)) {
                                // The body list holds only LivingEntity instances from the entity
                                // filter and from the player list, so the cast matches what the
                                // scan collected.
                                MobHealthIndex.learn((LivingEntity) entity, option);
                            }
                        }
                    }
                    // With no owned name, or a name the catalog does not know, the health index is
                    // tried instead.
                    if (option == null && MobHealthIndex.hologramlessCandidate(entity)) {
                        option = MobHealthIndex.lookup((LivingEntity) entity);
                    }
                    // Uses the same selection, dungeon and zone checks as matches, so batch
                    // results agree with one-off checks for identified mobs.
                    if (option != null && config.isMobSelected(option)
                            && dungeonAllowed(config, option)
                            && OriaAreas.allowsZone(option.zoneId(), option.zoneName(), option.dungeon())) {
                        out.add(entity);
                        added.add(entity.getId());
                    }
            }
            state.index++;
        }
        // Clearing the state once every body is visited makes selectedScanRemaining return 0, and
        // later calls return true without doing anything.
        if (state.index >= n) {
            selectedScan = null;
            return true;
        }
        return false;
    }

    /** Drops an in-flight scan; the resolution caches stay intact. */
    public static void abortSelectedScan() {
        selectedScan = null;
    }

    /**
     * Text is already stripped of formatting by readableName. A higher score means a better
     * candidate.
     */
    private record HologramHit(String text, int score) {
    }
}
