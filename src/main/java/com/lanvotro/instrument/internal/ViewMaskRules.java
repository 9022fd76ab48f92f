/*
 * Stores view-masking rules and screen overrides built from JSON, and answers per view or event
 * whether it is masked, hidden, whitelisted or encrypted. addRule files each rule in rulesByRid or
 * in the matcher, regex and path lists, and raises flags that gate later lookups; addOverride does
 * the same for overridesByKey. Lookups filter by the current page through pageContext and, under
 * debug tags, record matched rule text per view hash for removeMaskedText to drain.
 */
package com.lanvotro.instrument.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class ViewMaskRules {
	/**
	 * These five flags are static, so addRule or reset on any instance switches the matching
	 * lookups for all instances.
	 */
	public static boolean enabledClassRules;
	public static boolean enabledTypeRules;
	private static boolean enabledIdRules;
	private static boolean enabledActivityRules;
	private static boolean hasDescriptionRules;

	private boolean hasPathRules;
	private boolean hasHiddenRules;
	private boolean maskPasswords = true;
	private boolean hasActivityOverrides = false;
	private boolean hasClassOverrides = false;
	private boolean hasRIdOverrides = false;
	/**
	 * Keyed by r_id, c_id, c_class, activity or regex, whichever addRule chose; a later rule with
	 * the same key replaces the earlier one.
	 */
	private ConcurrentHashMap<String, Rule> rulesByRid = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, ScreenRule> overridesByKey = new ConcurrentHashMap<>();
	private ConcurrentHashMap<Integer, String> maskedTextByHash = new ConcurrentHashMap<>();
	/**
	 * Regex keys of non-white rules without a path, tried in insertion order by findMaskRuleFor;
	 * the white ones go to hiddenRuleIds.
	 */
	private List<String> classRuleIds = new CopyOnWriteArrayList<>();
	private List<String> hiddenRuleIds = new CopyOnWriteArrayList<>();
	private List<String> descriptionPatterns = new CopyOnWriteArrayList<>();
	private List<String> maskedIds = new ArrayList<>();
	private List<String> maskedClassNames = new ArrayList<>();
	private List<Rule> pathRules = new CopyOnWriteArrayList<>();
	private List<Rule> matcherRules = new CopyOnWriteArrayList<>();

	private final PageContext pageContext;
	private final ConfigSource config;

	public ViewMaskRules(ConfigSource config, PageContext pageContext) {
		this.config = config;
		this.pageContext = pageContext;
	}

	/**
	 * Takes the first key in ruleIDs that matches resID, then keeps its rule only if its r_id is
	 * empty or equals clazz, its activity is empty or current, and its matcher accepts the event.
	 */
	private Rule findMaskRule(ViewEvent event, String resID, String clazz, List<String> ruleIDs) {
		String match = matchKey(resID, ruleIDs);
		if(!Strings.isEmpty(match)) {
			Rule rule = rulesByRid.get(match);
			if (rule != null && (Strings.isEmpty(rule.rId) || rule.rId.equals(clazz)) &&
					(Strings.isEmpty(rule.activity) || pageContext.isCurrent(rule.activity))) {

				if (!ruleApplies(rule, event))
					return null;

				tagView(event.getView(), rule.toString());
				return rule;
			}
		}
		return null;
	}

	/**
	 * Returns the first list entry that Strings.matches accepts for key, or an empty string when
	 * key is empty or nothing matches.
	 */
	private static String matchKey(String key, List<String> ruleIDs) {
		if (!Strings.isEmpty(key)) {
			for (String oneKey : ruleIDs) {
				if (Strings.matches(key, oneKey)) {
					return oneKey;
				}
			}
		}
		return "";
	}

	/**
	 * Walks up at most six parents, comparing each parent's id name (isRid) or simple class name
	 * with filter, and stops at the first parent that is not a View.
	 */
	private static boolean hasAncestor(View v, String filter, boolean isRid) {
		if(v != null) {
			for (int i = 0; i < 6; i++) {
				ViewParent parent = v.getParent();
				if (parent instanceof View) {
					View pv = (View) parent;
					if(isRid) {
						String rId = Strings.idName(pv);
						if (filter.equals(rId))
							return true;
					} else {
						String cId = pv.getClass().getSimpleName();
						if (filter.equals(cId))
							return true;
					}
					v = pv;
				} else {
					break;
				}
			}
		}

		return false;
	}

	/**
	 * A rule without a matcher always applies; a matcher is only tested on ViewEventData
	 * attributes, so any other event type counts as a match.
	 */
	private static boolean ruleApplies(Rule rule, ViewEvent event) {
		boolean applies = true;
		if (rule.matcher != null) {
			if (event instanceof ViewEventData) {
				applies = rule.matcher.matches(((ViewEventData)event).attributes);
			}
		}
		return applies;
	}

	/**
	 * Looks up the rule stored under text and then checks its context: a c_id needs an ancestor
	 * with that id name; otherwise a c_class needs an ancestor of that class; otherwise an
	 * activity must be current.
	 */
	public final Rule findRuleForView(View view, String text) {
		Rule rule = rulesByRid.get(text);
		if (rule != null) {
			// id and class rules require a matching ancestor
			if (Strings.isEmpty(rule.cId)) {
				if (Strings.isEmpty(rule.cClass)) {
					if (!Strings.isEmpty(rule.activity)) {
						if (!pageContext.isCurrent(rule.activity))
							rule = null;
					}
				} else {
					if (!hasAncestor(view, rule.cClass, false)) {
						rule = null;
					}
				}
			} else {
				if (!hasAncestor(view, rule.cId, true)) {
					rule = null;
				}
			}
		}

		if (rule != null)
			tagView(view, rule.toString());

		return rule;
	}

	public final Rule findMaskRuleFor(ViewEvent event, String rId, String clazz) {
		return findMaskRule(event, rId, clazz, classRuleIds);
	}

	/**
	 * Merges the id, class, matcher and screen rules that their flags enable into one fresh Rule,
	 * and returns it only if some outcome flag got set. Example: an enc id rule followed by a
	 * plain class rule gives encrypted true and matchesAll true.
	 */
	public final Rule resolveRulesFor(ViewEventData event) {
		Rule rule = new Rule();
		View view = event.viewRef.get();
		if (enabledIdRules)
			rule.mergeFrom(findRuleByName(event, Strings.idName(view)));

		if (enabledClassRules)
			rule.mergeFrom(findRuleByName(event, view.getClass().getSimpleName()));

		if (enabledTypeRules) {
			rule.mergeFrom(findRuleForEvent(event));
		}

		if(enabledActivityRules) {
			Rule activityRule = null;
			// The screen rule is looked up by the config screen's name, and by its alternate name
			// when that finds nothing.
			if(config.hasScreen() && enabledActivityRules) {
				String screenKey = config.getScreen().getName();
				activityRule = rulesByRid.get(screenKey);
				if(activityRule == null) {
					String fallbackScreenKey = config.getScreen().getAlternateName();
					if(!Strings.isEmpty(fallbackScreenKey)) {
						activityRule = rulesByRid.get(fallbackScreenKey);
					}
				}
				if (activityRule != null) {
					tagView(view, activityRule.toString());
				}
			}

			rule.mergeFrom(activityRule);
		}

		return rule.matchesAll || rule.encrypted || rule.white ? rule : null;
	}

	/**
	 * Finds the activity-filtered rule under name and drops it when its matcher rejects data; with
	 * null data the rule is returned untested and untagged.
	 */
	public final Rule findRuleByName(ViewEventData data, String name) {
		Rule rule = getRuleById(name);
		if(rule != null && data != null) {
			if (!ruleApplies(rule, data))
				rule = null;
			if(rule != null)
				tagView(data.viewRef.get(), rule.toString());
		}
		return rule;
	}

	/**
	 * Returns the first rule in matcherRules, in the order addRule added them, whose matcher
	 * accepts the event's attributes.
	 */
	public final Rule findRuleForEvent(ViewEventData event) {
		Rule rule = null;

		if (event != null && event.attributes != null) {
			for (Rule iterRule : matcherRules) {
				if (ruleApplies(iterRule, event)) {
					rule = iterRule;
					break;
				}
			}
		}

		if (rule != null)
			tagView(event.viewRef.get(), rule.toString());

		return rule;
	}

	public final Rule getRuleById(String name) {
		Rule rule = rulesByRid.get(name);
		if(rule != null && !Strings.isEmpty(rule.activity)) {
			if(!pageContext.isCurrent(rule.activity))
				rule = null;
		}
		return rule;
	}

	/**
	 * Removes the text as it returns it, so each recorded entry is read at most once.
	 */
	final String removeMaskedText(int hashCode) {
		return maskedTextByHash.remove(hashCode);
	}

	final void reset() {
		rulesByRid.clear();
		overridesByKey.clear();
		maskedTextByHash.clear();
		Strings.clearAll(classRuleIds, hiddenRuleIds, pathRules, maskedIds, maskedClassNames, descriptionPatterns, matcherRules);
		hasActivityOverrides = false;
		hasClassOverrides = false;
		hasRIdOverrides = false;
		enabledClassRules = enabledIdRules = enabledTypeRules = false;
	}

	/**
	 * Records rule text only when Flags.debugTags is set. The text spreads to every descendant of
	 * a ViewGroup but is stored only for TextViews, appended after "; ". Example: a TextView
	 * tagged "A" then "B" holds "A; B", and tagging "A" again changes nothing.
	 */
	public final void tagView(Object view, String json) {
		if (!Flags.debugTags || view == null || Strings.isEmpty(json))
			return;
		int hash = view.hashCode();
		String existing = maskedTextByHash.get(hash);
		String delim = "";
		if (Strings.isEmpty(existing)) {
			existing = "";
		} else if (existing.contains(json)) {
			return;
		} else {
			delim = "; ";
			existing = existing + delim;
		}

		if (view instanceof ViewGroup) {
			for (int i=0; i<((ViewGroup)view).getChildCount(); i++) {
				tagView(((ViewGroup)view).getChildAt(i), json);
			}
		}
		if (view instanceof TextView)
			maskedTextByHash.put(hash, existing + json);
	}

	/**
	 * For each path rule whose activity is empty or current and whose regex matches activityName,
	 * resolves its path under decorView and puts the found view into bucket under a new weak
	 * reference.
	 */
	public final void collectRules(Object decorView, String activityName, Map<WeakReference<Object>, Rule> bucket) {
		if (!Strings.isEmpty(activityName)) {
			for (Rule rule : pathRules) {
				if (Strings.isEmpty(rule.activity) || pageContext.isCurrent(rule.activity)) {
					if (Strings.matches(activityName, rule.regex)) {
						Object child = Strings.findByPath(decorView, rule.path);
						if (child != null) {
							bucket.put(new WeakReference<>(child), rule);
							tagView(child, rule.toString());
						}
					}
				}
			}
		}
	}

	public final void addMaskedId(String nameId, String className) {
		if (!Strings.isEmpty(nameId))
			maskedIds.add(nameId);
		if (!Strings.isEmpty(className))
			maskedClassNames.add(className);
	}

	/**
	 * Patterns accumulate across calls, and the static flag stays on once any pattern exists.
	 */
	public final void setDescriptionPatterns(List<String> params) {
		descriptionPatterns.addAll(params);
		hasDescriptionRules = descriptionPatterns.size() > 0;
	}

	/**
	 * Keys the override by r_id, else c_class, else activity, and raises the matching
	 * has*Overrides flag; an override with none of these is dropped.
	 */
	public final void addOverride(JSONObject overrides) {
		if (overrides != null) {
			ScreenRule screenRule = new ScreenRule(overrides.optString("r_id"), overrides.optString("c_class"),
					overrides.optString("activity"), overrides.optBoolean("white"));

			String key = null;
			if (!Strings.isEmpty(screenRule.rId)) {
				hasRIdOverrides = true;
				key = screenRule.rId;
			} else if (!Strings.isEmpty(screenRule.cClass)) {
				hasClassOverrides = true;
				key = screenRule.cClass;
			} else if (!Strings.isEmpty(screenRule.activity)) {
				hasActivityOverrides = true;
				key = screenRule.activity;
			}

			if(!Strings.isEmpty(key))
				overridesByKey.put(key, screenRule);
		}
	}

	public final void setMaskPasswords(boolean value) {
		maskPasswords = value;
	}

	/**
	 * Whether a view has been explicitly set to be masked.
	 */
	public final boolean isViewMasked(View view) {
		boolean viewIsMasked = false;

		if (view != null) {
			if (!maskedIds.isEmpty())
				viewIsMasked = maskedIds.contains(Strings.idName(view));

			if (!viewIsMasked)
				viewIsMasked = (maskedClassNames != null) && maskedClassNames.contains(view.getClass().getSimpleName());
		}

		return viewIsMasked;
	}

	/**
	 * Whether a non-white override exists for the given resource id.
	 */
	public final boolean isOverridden(String rid) {
		ScreenRule screenRule = hasRIdOverrides && !Strings.isEmpty(rid) ? overridesByKey.get(rid) : null;
		return screenRule != null && !screenRule.white;
	}

	/**
	 * If the weak reference has been cleared, masked and white both stay false, so only the
	 * default and maskAll settings decide.
	 */
	public final boolean shouldMask(String rId, ViewEventData data) {
		View view = data.viewRef.get();
		boolean masked = false;
		boolean white = false;
		boolean overrideMatch = false;
		if(view != null) {
			// Starts from the event's sensitive flag. An override found by r_id, or else by simple
			// class name, forces masking when its activity is empty or current, and a white
			// override clears masking again.
			masked = data.sensitive;
			ScreenRule screenRule = hasRIdOverrides && !Strings.isEmpty(rId) ? overridesByKey.get(rId) : null;
			if(hasClassOverrides && screenRule == null) {
				screenRule = overridesByKey.get(view.getClass().getSimpleName());
			}
			if(screenRule != null) {
				overrideMatch = false;
				if(!Strings.isEmpty(screenRule.activity)) {
					if(pageContext.isCurrent(screenRule.activity)) {
						overrideMatch = true;
					}
				} else {
					overrideMatch = true;
				}
				if(overrideMatch) {
					masked = true;
				}
				if(masked && overrideMatch) {
					white = screenRule.white;
					if(white) {
						masked = false;
					}
				}
			}

			// Runs only if nothing has decided yet: screen-level overrides are tried by screen
			// name, then by activity name; a white one unmasks and any other masks.
			if(!masked && !white && hasActivityOverrides && !overrideMatch) {
				String activityName = pageContext.getActivityName();
				String screenName = pageContext.getScreenName();
				screenRule = null;
				if(!Strings.isEmpty(screenName))
					screenRule = overridesByKey.get(screenName);
				if(screenRule == null && !Strings.isEmpty(activityName))
					screenRule = overridesByKey.get(activityName);
				if(screenRule != null) {
					white = screenRule.white;
					masked = !white;
				}
			}
		}

		// With neither flag set, default masking applies unless it is switched off or the view is
		// excluded; otherwise the result is masked and not white; maskAll forces true. Example: a
		// sensitive view with a white r_id override and no activity gives false unless maskAll is
		// on.
		return (!white && !masked ? 
				!Features.defaultMaskingOff && Features.defaultMasking && !ViewUtils.isExcludedFromMasking(view) :
				!white && masked) || Features.maskAll;
	}

	/**
	 * Tags the view when password masking is on and returns that setting.
	 */
	public final boolean shouldMaskPasswords(View view) {
		if (maskPasswords) tagView(view, "mask_passwords");
		return maskPasswords;

	}

	/**
	 * True when some white, path-less regex rule matches rId and passes findMaskRule's class,
	 * activity and matcher checks.
	 */
	public final boolean hasHiddenRule(ViewEvent event, String rId, String className) {
		Rule rule = findMaskRule(event, rId, className, hiddenRuleIds);
		return rule != null;
	}

	public final boolean hasPathRulesFlag() {
		return hasPathRules;
	}

	public final boolean hasHiddenRules() {
		return hasHiddenRules;
	}

	/**
	 * Requires the maskDescriptions flag, at least one pattern and a content description before
	 * the text is tested against the stored patterns.
	 */
	public final boolean isDescriptionMasked(View view) {
		if (Flags.maskDescriptions && hasDescriptionRules && view != null && view.getContentDescription() != null) {
			String desc = view.getContentDescription().toString();
			if(descriptionPatterns.size() > 0) {
				return Strings.matchesAny(desc, descriptionPatterns);
			}
		}

		return false;
	}

	static final class ScreenRule {
		String rId, cClass, activity;
		boolean white;

		ScreenRule(String r, String cc, String a, boolean w) {
			rId = r;
			cClass = cc;
			activity = a;
			white = w;
		}
	}

	/**
	 * A masking rule whose outcome is encrypted, white or matchesAll; a regex with a non-empty
	 * path makes it a path rule.
	 */
	public static final class Rule {
		String rId, cId, cClass, activity, regex;
		int[] path;
		public boolean encrypted;
		public boolean matchesAll;
		public boolean white;
		RuleMatcher matcher;
		private String jsonText = "";

		Rule() {}

		Rule(JSONObject rule) {
			rId = rule.optString("r_id");
			cId = rule.optString("c_id");
			cClass = rule.optString("c_class");
			activity = rule.optString("activity");
			regex = rule.optString("regex");
			path = Strings.parsePath(rule.optString("path"));
			encrypted = rule.optBoolean("enc");
			white = rule.optBoolean("white");
			// A rule that is neither enc nor white masks outright.
			matchesAll = !encrypted && !white;
			// Without Flags.ruleMatchers the matcher stays null, so ruleApplies treats the rule as
			// always applying.
			if (Flags.ruleMatchers)
				matcher = RuleMatcher.fromJson(rule);
			// Debug text swaps double quotes for single ones and is what toString hands to
			// tagView.
			if (Flags.debugTags)
				jsonText = rule.toString().replace("\"", "'");
		}

		/**
		 * Once matchesAll is set, later merges are ignored; before that, matchesAll takes the
		 * incoming rule's value while encrypted and white accumulate by OR.
		 */
		final void mergeFrom(Rule rule) {
			if (!matchesAll && rule != null) {
				matchesAll = rule.matchesAll;
				encrypted = encrypted || rule.encrypted;
				white = white || rule.white;
			}
		}

		@Override
		public final String toString() {
			return jsonText;
		}
	}

	/**
	 * With r_id empty, the rule is filed under c_id, else c_class, else (only when no regex is
	 * set) in matcherRules if it has a matcher, or under its activity. With r_id set, it is filed
	 * under r_id only when no regex is set.
	 */
	public final void addRule(JSONObject json) {
		Rule rule = new Rule(json);
		if (Strings.isEmpty(rule.rId)) {
			if (!Strings.isEmpty(rule.cId)) {
				rulesByRid.put(rule.cId, rule);
				enabledIdRules = true;
			} else if (!Strings.isEmpty(rule.cClass)) {
				rulesByRid.put(rule.cClass, rule);
				enabledClassRules = true;
			} else if (Strings.isEmpty(rule.regex)) {
				if (rule.matcher != null) {
					matcherRules.add(rule);
					enabledTypeRules = true;
				} else if (!Strings.isEmpty(rule.activity)) {
					rulesByRid.put(rule.activity, rule);
					enabledActivityRules = true;
				}
			}
		} else if (Strings.isEmpty(rule.regex)) {
			rulesByRid.put(rule.rId, rule);
		}
		if (!Strings.isEmpty(rule.regex)) {
			// A path-less regex rule becomes a hidden (white) or class rule, and is also stored
			// under its regex for findMaskRule to fetch after matching.
			if (rule.path.length == 0) {
				if (rule.white) {
					hiddenRuleIds.add(rule.regex);
					hasHiddenRules = true;
				} else
					classRuleIds.add(rule.regex);
				rulesByRid.put(rule.regex, rule);
				return;
			}
			hasPathRules = true;
			pathRules.add(rule);
		}
	}
}
